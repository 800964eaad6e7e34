package com.calnelor.phoenix.pim.common.enums;

public enum PimRetreatStatusEnum {
    NOT_RETREAT(0, "未退票"),
    RETREAT(1, "已退票");

    private final Integer code;
    private final String msg;

    PimRetreatStatusEnum(Integer code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public Integer code() {
        return this.code;
    }

    public String msg() {
        return this.msg;
    }
}
