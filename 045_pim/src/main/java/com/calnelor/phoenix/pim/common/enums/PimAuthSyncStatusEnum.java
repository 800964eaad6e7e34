package com.calnelor.phoenix.pim.common.enums;

public enum PimAuthSyncStatusEnum {
    NOT_ACQUIRED(0, "未获取"),
    UNCHECKED(1, "未勾选"),
    CHECKED(2, "已勾选"),
    FAIL_CONFIRM(3, "确认失败"),
    CONFIRMED(4, "已确认"),
    NOT_ALLOW(5, "不可勾选");

    private final Integer code;
    private final String msg;

    PimAuthSyncStatusEnum(Integer code, String msg) {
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
