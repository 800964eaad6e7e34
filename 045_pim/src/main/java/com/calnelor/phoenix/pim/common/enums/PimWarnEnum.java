package com.calnelor.phoenix.pim.common.enums;

public enum PimWarnEnum {
    WARN_INVOICE_A(2, "该发票已认证，确认修改？"),
    WARN_INVOICE_B(3, "该发票已认证且已记账，确认修改？");

    private final Integer code;
    private final String msg;

    PimWarnEnum(Integer code, String msg) {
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
