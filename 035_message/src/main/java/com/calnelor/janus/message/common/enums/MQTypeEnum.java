package com.calnelor.janus.message.common.enums;

/**
 * MQ类型
 */
public enum MQTypeEnum {
    SELF_KAFKA("SELF_KAFKA"),
    SELF_ROCKET_MQ("SELF_ROCKET_MQ"),
    ALI_ROCKET_MQ("ALI_ROCKET_MQ"),
    AWS_SQS("AWS_SQS");

    private final String code;

    MQTypeEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
