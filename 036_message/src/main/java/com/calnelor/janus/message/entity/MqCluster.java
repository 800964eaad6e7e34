package com.calnelor.janus.message.entity;

import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * MQ集群
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("t_mq_cluster")
public class MqCluster extends BaseEntity {

    private static final long serialVersionUID = 1L;

    private String code;
    private String name;
    private String mqType;
    private String connectionConfig;
}
