package com.calnelor.phoenix.pim.common.enums;

public enum PimSellerSyncStatusEnum {
    NOT_COORDINATION(0, "非协同"),
    COORDINATION_NOT_ARRIVED(1, "协同未到票"),
    COORDINATION_ARRIVED(2, "协同已到票");

    private final Integer code;
    private final String msg;

    PimSellerSyncStatusEnum(Integer code, String msg) {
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
