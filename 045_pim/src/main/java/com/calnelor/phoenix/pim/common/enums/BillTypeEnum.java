package com.calnelor.phoenix.pim.common.enums;

public enum BillTypeEnum {
    DEALPRIVATE("1", "对私报销"),
    DEALPUBLIC("2", "对公付款");

    private final String code;
    private final String msg;

    BillTypeEnum(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public String value() {
        return this.code;
    }

    public String description() {
        return this.msg;
    }
}
