package com.calnelor.janus.message.common.enums;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 应用类型；EMAIL、SMS 为渠道应用
 */
public enum AppTypeEnum {
    MESSAGE_BUS("MESSAGE_BUS", "消息总线应用", false),
    EMAIL("EMAIL", "邮件渠道", true),
    SMS("SMS", "短信渠道", true);

    private final String code;
    private final String memo;
    private final boolean channel;

    AppTypeEnum(String code, String memo, boolean channel) {
        this.code = code;
        this.memo = memo;
        this.channel = channel;
    }

    public String getCode() {
        return code;
    }

    public String getMemo() {
        return memo;
    }

    /**
     * 渠道应用类型 code -> 说明
     */
    public static Map<String, String> channels() {
        Map<String, String> map = new LinkedHashMap<>();
        for (AppTypeEnum value : values()) {
            if (value.channel) {
                map.put(value.code, value.memo);
            }
        }
        return map;
    }
}
