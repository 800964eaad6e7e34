package com.calnelor.phoenix.pim.common.enums;

public enum PimSpecialInvoiceFlagEnum {
    DEFAULT(0, "普通发票"),
    TOLL(1, "通行费发票"),
    OIL(2, "成品油发票"),
    BLOCK_CHAIN(3, "区块链发票");

    private final Integer code;
    private final String msg;

    PimSpecialInvoiceFlagEnum(Integer code, String msg) {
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
