package com.calnelor.phoenix.pim.common.enums;

import java.util.stream.Stream;

public enum PimChargeUpStatusEnum {
    NOT_CHARGE_UP(0, "未记账"),
    CHARGE_UP(1, "已记账");

    private final Integer code;
    private final String msg;

    PimChargeUpStatusEnum(Integer code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public Integer code() {
        return this.code;
    }

    public String msg() {
        return this.msg;
    }

    /**
     * 根据记账状态取描述，未知状态返回空串
     */
    public static String getMsgByCode(Integer code) {
        return Stream.of(values()).filter(e -> e.code.equals(code)).findFirst().map(e -> e.msg).orElse("");
    }
}
