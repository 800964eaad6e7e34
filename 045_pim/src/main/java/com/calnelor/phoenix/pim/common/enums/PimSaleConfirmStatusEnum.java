package com.calnelor.phoenix.pim.common.enums;

public enum PimSaleConfirmStatusEnum {
    NOT_SALE_CONFIRM(0, "未核销"),
    PART_SALE_CONFIRM(1, "部分核销"),
    SALE_CONFIRM(2, "已核销");

    private final Integer code;
    private final String msg;

    PimSaleConfirmStatusEnum(Integer code, String msg) {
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
