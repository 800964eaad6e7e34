package com.calnelor.phoenix.pim.common.enums;

public enum DataTypeEnum {
    DEFAULT("DEFAULT", "默认数据"),
    AUTH_ORIG("AUTH_ORIG", "认证原始数据");

    private final String code;
    private final String msg;

    DataTypeEnum(String code, String msg) {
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
