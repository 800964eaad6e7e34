package com.calnelor.phoenix.pim.common.enums;

public enum PimMatchStatusEnum {
    NOT_MATCH(0, "未配单"),
    PART_MATCH(1, "部分配单"),
    MATCHED(2, "已配单");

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
