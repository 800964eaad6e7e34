package com.calnelor.phoenix.pim.common.enums;

public enum PimDataOkFlagEnum {
    SAME(0, "数据一致"),
    DIFF(1, "数据不一致");

    private final Integer code;
    private final String msg;

    PimDataOkFlagEnum(Integer code, String msg) {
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
