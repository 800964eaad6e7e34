/*
 * Lists the message kinds a robot can send, each pairing the lowercase code used in requests with
 * a readable description.
 */
package com.calnelor.janus.commons.dingtalk.messages;

public enum MsgType {
    TEXT("text", "文本类型消息"),
    LINK("link", "链接类型消息"),

    MARKDOWN("markdown", "Markdown类型消息");
    private String typeCode;
    private String description;

    public String getTypeCode() {
        return typeCode;
    }

    public String getDescription() {
        return description;
    }

    MsgType(String typeCode, String description) {
        this.typeCode = typeCode;
        this.description = description;
    }
}
