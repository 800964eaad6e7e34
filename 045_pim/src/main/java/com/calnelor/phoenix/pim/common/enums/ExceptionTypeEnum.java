package com.calnelor.phoenix.pim.common.enums;

import java.util.stream.Stream;

/**
 * 不合规类型，发票上以“编码,”拼接保存
 */
public enum ExceptionTypeEnum {
    DATA_OK_FLAG_EXCEPTION("1", "数据不一致"),
    SELLER_BLACK_EXCEPTION("2", "销方黑名单"),
    INVOICE_STATUS_EXCEPTION("3", "发票状态异常"),
    PURCHASER_COMPANY_INFO_EXCEPTION("4", "购方信息有误"),
    RETREAT_STATUS_EXCEPTION("5", "已退票"),
    SENSITIVE_WORD_EXCEPTION("6", "含敏感词"),
    CUSTOM_RULE_EXCEPTION("7", "自定义规则不合规");

    private final String code;
    private final String msg;

    ExceptionTypeEnum(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public String code() {
        return this.code;
    }

    public String msg() {
        return this.msg;
    }

    public String joint() {
        return this.code + ",";
    }

    /**
     * 根据描述取编码，未知描述返回 "0"
     */
    public static String getCodeByMsg(String msg) {
        return Stream.of(values()).filter(e -> e.msg.equals(msg)).findFirst().map(e -> e.code).orElse("0");
    }
}
