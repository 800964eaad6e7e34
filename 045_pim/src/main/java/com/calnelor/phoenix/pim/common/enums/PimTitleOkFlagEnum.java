package com.calnelor.phoenix.pim.common.enums;

public enum PimTitleOkFlagEnum {
    RIGHT(0, "抬头正确"),
    ERROR(1, "抬头有误");

    private final Integer code;
    private final String msg;

    PimTitleOkFlagEnum(Integer code, String msg) {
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
