package com.calnelor.janus.message.entity;

import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * MQ集群的队列
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("t_mq_cluster_topic_queue")
public class MqClusterTopicQueue extends BaseEntity {

    private static final long serialVersionUID = 1L;

    private String mqClusterCode;
    private String name;
    private Integer serialNumber;
}
