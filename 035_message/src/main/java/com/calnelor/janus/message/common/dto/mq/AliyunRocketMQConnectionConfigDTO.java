package com.calnelor.janus.message.common.dto.mq;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 阿里云RocketMQ连接配置
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class AliyunRocketMQConnectionConfigDTO extends MQConnectionConfig {

    private String regionId;
    private String accessKey;
    private String secretKey;
    private String instanceId;
    /** HTTP 接入点, 如 http://{accountId}.mqrest.{regionId}.aliyuncs.com (MQClient 用) */
    private String endpoint;
}
