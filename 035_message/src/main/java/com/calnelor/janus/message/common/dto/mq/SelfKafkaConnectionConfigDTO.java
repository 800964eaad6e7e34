/*
 * Holds one Kafka bootstrap server string, without Lombok accessors or MQConnectionConfig.
 */
package com.calnelor.janus.message.common.dto.mq;

public class SelfKafkaConnectionConfigDTO {
    private String bootstrapServer;
}
