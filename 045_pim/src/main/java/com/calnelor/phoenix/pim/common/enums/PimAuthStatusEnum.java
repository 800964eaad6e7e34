package com.calnelor.phoenix.pim.common.enums;

import java.util.stream.Stream;

public enum PimAuthStatusEnum {
    DEFAULT(0, "未认证"),
    NOT_ALLOW(1, "不可认证"),
    PRE_AUTH(2, "待认证"),
    IN_AUTH(3, "认证中"),
    SUCCESS_AUTH(4, "认证成功"),
    FAIL_AUTH(5, "认证失败"),
    ABNORMAL_AUTH(6, "认证异常"),
    DEDUCTION_SUCCESS(7, "确认抵扣成功");

    private final Integer code;
    private final String msg;

    PimAuthStatusEnum(Integer code, String msg) {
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
     * 根据认证状态取描述，未知状态返回空串
     */
    public static String getDescByAuthStatus(Integer authStatus) {
        return Stream.of(values()).filter(e -> e.code.equals(authStatus)).findFirst().map(e -> e.msg).orElse("");
    }
}
