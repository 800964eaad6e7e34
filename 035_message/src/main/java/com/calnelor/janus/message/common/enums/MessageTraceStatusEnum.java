package com.calnelor.janus.message.common.enums;

/**
 * 消息轨迹状态 (t_message_trace.status)
 */
public enum MessageTraceStatusEnum {
    PULLED(1, "已拉取"),
    PULLED_FORMAT_ERROR(2, "拉取的消息格式错误"),
    CONSUMED(3, "已消费(回执)"),
    UN_PUSHED_FILTERED(4, "被订阅规则过滤未推送"),
    CALLBACK_SENT_FAILED(10, "回调发送失败"),
    CALLBACK_PROCESSED(11, "回调处理成功"),
    CALLBACK_PROCESSED_FAILED(12, "回调处理失败"),
    EMAIL_CONFIG_ERROR(20, "邮件配置错误"),
    EMAIL_SENT(21, "邮件已发送"),
    EMAIL_SENT_FAILED(22, "邮件发送失败"),
    EMAIL_PROCESSED_FAILED(23, "邮件处理失败"),
    SMS_CONFIG_ERROR(30, "短信配置错误"),
    SMS_SENT(31, "短信已发送"),
    SMS_SENT_FAILED(32, "短信发送失败"),
    SMS_PROCESSED_FAILED(33, "短信处理失败"),
    REST_SENT(41, "REST 已发送"),
    REST_SENT_FAILED(42, "REST 发送失败"),
    REST_PROCESSED_FAILED(43, "REST 处理失败");

    private final Integer code;
    private final String desc;

    MessageTraceStatusEnum(Integer code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public Integer getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
