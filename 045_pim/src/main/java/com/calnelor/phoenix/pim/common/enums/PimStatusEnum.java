package com.calnelor.phoenix.pim.common.enums;

public enum PimStatusEnum {
    DEFAULT(0, "默认"),
    NORMAL(1, "正常"),
    CANCELED(2, "作废"),
    BE_RED(3, "红冲"),
    LOSE_CONTROL(4, "失控"),
    ABNORMAL(5, "异常"),
    BE_PART_RED(6, "部分红冲"),
    DELETED(9, "已删除");

    private final Integer code;
    private final String msg;

    PimStatusEnum(Integer code, String msg) {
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
