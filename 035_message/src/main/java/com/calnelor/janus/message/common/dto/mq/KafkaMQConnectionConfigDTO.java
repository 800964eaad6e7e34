/*
 * Kafka connection settings as an MQConnectionConfig subtype, with Lombok @Data generating the
 * accessors; most fields follow Kafka client setting names.
 */
package com.calnelor.janus.message.common.dto.mq;

import lombok.Data;

@Data
public class KafkaMQConnectionConfigDTO extends MQConnectionConfig {
    private String bootstrapServers;
    private String acks;
    private Integer retries;
    private Long batchSize;
    private Long lingerMs;
    private Long bufferMemory;
    private Long maxBlockMs;
    private String enableAutoCommit;
    private Long autoCommitIntervalMs;
    private String autoOffsetReset;
    private Integer maxPollRecords;
    /**
     * Boxed types let a count stay null when no value is set.
     */
    private Integer partitionSize;
    private Integer replicationSize;
}
