/*
 * RocketMQ connection settings as an MQConnectionConfig subtype, holding only the name server
 * address.
 */
package com.calnelor.janus.message.common.dto.mq;

import lombok.Data;

@Data
public class SelfRocketMQConnectionConfigDTO extends MQConnectionConfig {
    private String namesrvAddr;
}
