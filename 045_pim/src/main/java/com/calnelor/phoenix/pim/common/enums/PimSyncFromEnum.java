package com.calnelor.phoenix.pim.common.enums;

public enum PimSyncFromEnum {
    TAX(1, "税局"),
    SELLER(2, "销方");

    private final Integer code;
    private final String msg;

    PimSyncFromEnum(Integer code, String msg) {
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
