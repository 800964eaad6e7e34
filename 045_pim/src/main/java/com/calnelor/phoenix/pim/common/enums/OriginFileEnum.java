package com.calnelor.phoenix.pim.common.enums;

public enum OriginFileEnum {
    DEFAULT(0, "default"),
    PDF(1, "pdf"),
    OFD(2, "ofd");

    private final Integer code;
    private final String msg;

    OriginFileEnum(Integer code, String msg) {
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
