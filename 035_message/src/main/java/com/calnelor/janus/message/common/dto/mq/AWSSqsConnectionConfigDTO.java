package com.calnelor.janus.message.common.dto.mq;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * AWS SQS连接配置
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class AWSSqsConnectionConfigDTO extends MQConnectionConfig {

    private String region;
    private String accessKeyId;
    private String secretAccessKey;
}
