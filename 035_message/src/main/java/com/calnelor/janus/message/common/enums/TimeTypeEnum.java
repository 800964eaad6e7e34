package com.calnelor.janus.message.common.enums;

/**
 * 时间单位
 */
public enum TimeTypeEnum {
    HOUR("HOUR"),
    MINUTE("MINUTE"),
    SECOND("SECOND");

    private final String code;

    TimeTypeEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
