package com.calnelor.phoenix.pim.common.enums;

public enum BusinessEnum {
    NO_BUSINESS("0", "非业务发票"),
    BUSINESS_NO_TAX("1", "业务发票-税号未维护"),
    BUSINESS_NO_SEND("2", "业务发票-无需下发"),
    BUSINESS("3", "业务发票"),
    BUSINESS_TAX_NO_MAINTAIN("4", "业务发票-税号维护中"),
    BUSINESS_WAIT_SEND("5", "业务发票-待下发");

    private final String code;
    private final String msg;

    BusinessEnum(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public String code() {
        return this.code;
    }

    public String msg() {
        return this.msg;
    }
}
