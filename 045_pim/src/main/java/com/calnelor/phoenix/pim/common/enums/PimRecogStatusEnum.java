package com.calnelor.phoenix.pim.common.enums;

public enum PimRecogStatusEnum {
    NOT_RECOGNIZED(0, "未识别"),
    RECOGNIZED(1, "已识别");

    private final Integer code;
    private final String msg;

    PimRecogStatusEnum(Integer code, String msg) {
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
