package com.calnelor.phoenix.pim.common.enums;

public enum PimRedStatusEnum {
    DEFAULT(0, "正常"),
    RED(1, "已红冲"),
    PART_RED(2, "部分红冲"),
    PRE_RED(3, "待红冲"),
    PRE_PART_RED(4, "待部分红冲"),
    RED_SELF(5, "红字发票");

    private final Integer code;
    private final String msg;

    PimRedStatusEnum(Integer code, String msg) {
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
