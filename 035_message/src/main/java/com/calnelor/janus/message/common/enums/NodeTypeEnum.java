package com.calnelor.janus.message.common.enums;

/**
 * 消息处理节点类型；code 转驼峰 + "Processor" 即处理器的 bean 名称
 */
public enum NodeTypeEnum {
    FILTER("FILTER", "过滤"),
    TAG("TAG", "打标签"),
    EMAIL("EMAIL", "邮件"),
    SMS("SMS", "短信"),
    REST("REST", "REST回调"),
    SENSITIVE_WORD("SENSITIVE_WORD", "敏感词"),
    TRANSFORMATION("TRANSFORMATION", "转换"),
    BRANCH("BRANCH", "分支");

    private final String code;
    private final String memo;

    NodeTypeEnum(String code, String memo) {
        this.code = code;
        this.memo = memo;
    }

    public String getCode() {
        return code;
    }

    public String getMemo() {
        return memo;
    }

    public static NodeTypeEnum getByCode(String code) {
        for (NodeTypeEnum value : values()) {
            if (value.code.equalsIgnoreCase(code)) {
                return value;
            }
        }
        return null;
    }
}
