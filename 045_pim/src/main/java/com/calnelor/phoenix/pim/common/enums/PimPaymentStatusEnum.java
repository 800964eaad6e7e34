package com.calnelor.phoenix.pim.common.enums;

public enum PimPaymentStatusEnum {
    NOT_PAYMENT(0, "未付款"),
    PART_PAYMENT(1, "部分付款"),
    PAYMENT(2, "已付款");

    private final Integer code;
    private final String msg;

    PimPaymentStatusEnum(Integer code, String msg) {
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
