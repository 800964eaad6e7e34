package com.calnelor.phoenix.pim.common.enums;

public enum MatchTypeEnum {
    AUTO_MATCH(0, "自动匹配"),
    FORCE_MATCH(1, "强制匹配");

    private final Integer code;
    private final String msg;

    MatchTypeEnum(Integer code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public Integer getValue() {
        return this.code;
    }

    public String getMsg() {
        return this.msg;
    }
}
