package com.calnelor.phoenix.pim.common.enums;

public enum PimSaleListFlagEnum {
    UNKNOWN(0, "未知"),
    HAVE(1, "有销货清单"),
    NOT_HAVE(2, "无销货清单");

    private final Integer code;
    private final String msg;

    PimSaleListFlagEnum(Integer code, String msg) {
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
