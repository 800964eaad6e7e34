package com.calnelor.phoenix.pim.common.enums;

public enum PimMatchStatusEnum {
    NOT_MATCH(0, "未匹配"),
    MATCHED(1, "已匹配");

    private final Integer code;
    private final String msg;

    PimMatchStatusEnum(Integer code, String msg) {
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
