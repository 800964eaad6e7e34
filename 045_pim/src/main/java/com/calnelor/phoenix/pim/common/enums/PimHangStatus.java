package com.calnelor.phoenix.pim.common.enums;

import java.util.stream.Stream;

/**
 * 挂账状态
 */
public enum PimHangStatus {
    NOT_HANG(0, "未挂账"),
    HANG(1, "已挂账");

    private final Integer code;
    private final String msg;

    PimHangStatus(Integer code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public Integer code() {
        return this.code;
    }

    public String msg() {
        return this.msg;
    }

    public static PimHangStatus fromCode(Integer code) {
        return Stream.of(values()).filter(e -> e.code.equals(code)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("未知的挂账状态: " + code));
    }
}
