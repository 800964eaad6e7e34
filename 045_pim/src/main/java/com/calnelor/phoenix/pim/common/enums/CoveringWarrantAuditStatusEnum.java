package com.calnelor.phoenix.pim.common.enums;

import java.util.stream.Stream;

/**
 * 海关缴款书审核状态
 */
public enum CoveringWarrantAuditStatusEnum {
    DEFAULT(0, "未审核"),
    PASS(1, "审核通过"),
    NOT_PASS(2, "审核不通过");

    private final Integer code;
    private final String msg;

    CoveringWarrantAuditStatusEnum(Integer code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public Integer code() {
        return this.code;
    }

    public String msg() {
        return this.msg;
    }

    /**
     * 根据审核状态取描述，未知状态返回空串
     */
    public static String getMsgByCode(Integer code) {
        return Stream.of(values()).filter(e -> e.code.equals(code)).findFirst().map(e -> e.msg).orElse("");
    }
}
