/*
 * Serializable value object carrying one message-queue cluster's type, cluster code, connection
 * config, topic and queue details plus an environment list; Lombok @Data generates its accessors,
 * equals/hashCode and toString.
 */
package com.calnelor.janus.message.portal.mq.init;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class MqInfo implements Serializable {

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 1L;
    private String mqType;
    private String mqClusterCode;
    private String connectionConfig;
    private String topicName;
    private String subAppKey;
    private String queueName;
    private String queueUrl;
    private Integer topicOfSerialNumber;

    private List<String> envList;

    public MqInfo() {}

    /**
     * Sets only the cluster and topic fields; subAppKey, queueName, queueUrl and envList stay null
     * until set through their setters.
     */
    public MqInfo(String mqType, String mqClusterCode, String connectionConfig, String topicName, Integer topicOfSerialNumber) {
        this.mqType = mqType;
        this.mqClusterCode = mqClusterCode;
        this.connectionConfig = connectionConfig;
        this.topicName = topicName;
        this.topicOfSerialNumber = topicOfSerialNumber;
    }

}
