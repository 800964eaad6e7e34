package com.calnelor.phoenix.pim.common.enums;

public enum TaxReformFlagEnum {
    NOT_PILOT(0, "非试点"),
    PILOT(1, "试点");

    private final Integer code;
    private final String msg;

    TaxReformFlagEnum(Integer code, String msg) {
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
