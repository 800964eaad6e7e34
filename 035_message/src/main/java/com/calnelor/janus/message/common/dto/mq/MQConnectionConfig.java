/*
 * Empty base type that RocketMQ and Kafka connection DTOs extend.
 */
package com.calnelor.janus.message.common.dto.mq;

public class MQConnectionConfig {
    public MQConnectionConfig() {
    }
}
