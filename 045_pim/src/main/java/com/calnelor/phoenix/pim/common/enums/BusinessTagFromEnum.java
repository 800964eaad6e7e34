package com.calnelor.phoenix.pim.common.enums;

public enum BusinessTagFromEnum {
    DEFAULT(0, "默认"),
    CUSTOM(1, "自定义");

    private final Integer code;
    private final String msg;

    BusinessTagFromEnum(Integer code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public Integer getCode() {
        return this.code;
    }

    public String getMsg() {
        return this.msg;
    }
}
