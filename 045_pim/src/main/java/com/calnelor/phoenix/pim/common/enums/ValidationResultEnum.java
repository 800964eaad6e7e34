package com.calnelor.phoenix.pim.common.enums;

public enum ValidationResultEnum {
    OK("0", "校验通过"),
    ERROR("1", "金额不一致"),
    NO_INVOICE("2", "未找到发票"),
    NO_ACCOUNT("3", "未找到凭证");

    private final String code;
    private final String msg;

    ValidationResultEnum(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public String getFlag() {
        return this.code;
    }

    public String getDesc() {
        return this.msg;
    }
}
