package com.calnelor.phoenix.pim.common.enums;

public enum PimSellerViewImageFlagEnum {
    DEFAULT(0, "不可查看"),
    VIEW(1, "可查看");

    private final Integer code;
    private final String msg;

    PimSellerViewImageFlagEnum(Integer code, String msg) {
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
