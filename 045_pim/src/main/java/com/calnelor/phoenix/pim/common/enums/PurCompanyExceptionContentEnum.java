package com.calnelor.phoenix.pim.common.enums;

/**
 * 购方信息不合规内容，以“编码,”拼接保存
 */
public enum PurCompanyExceptionContentEnum {
    COMPANY_NAME("1", "购方名称有误"),
    COMPANY_ADDRESS("2", "购方地址电话有误"),
    COMPANY_BANK("3", "购方银行账号有误"),
    NO_COMPANY("4", "购方公司不存在"),
    VERIFY_PERMISSION("5", "无查验权限");

    private final String code;
    private final String msg;

    PurCompanyExceptionContentEnum(String code, String msg) {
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
}
