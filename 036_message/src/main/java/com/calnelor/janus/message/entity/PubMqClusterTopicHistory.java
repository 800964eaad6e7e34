/*
 * Maps one row of the t_pub_mq_cluster_topic_history table, recording which MQ cluster and topic a
 * publish code was tied to; Lombok generates the accessors.
 */
package com.calnelor.janus.message.entity;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * <p>
 * 业务集群关联历史记录
 * </p>
 *
 */
@Data
@TableName("t_pub_mq_cluster_topic_history")
@ApiModel(value = "PubMqClusterTopicHistory对象", description = "业务集群关联历史记录")
public class PubMqClusterTopicHistory implements Serializable, Cloneable {

    private static final long serialVersionUID = -1781595882491157041L;

    @TableId
    @ApiModelProperty(value = "ID")
    private String id;

    @ApiModelProperty(value = "AppKey")
    private String appKey;

    @ApiModelProperty(value = "发布编码（全局唯一） 只能是英文、数字、短横线（-）、下划线（_）")
    private String pubCode;

    @ApiModelProperty(value = "MQ集群编码")
    private String mqClusterCode;

    /**
     * Holds a topic name or a queue name, whichever the cluster kind in mqType uses.
     */
    @ApiModelProperty(value = "Topic或队列")
    private String topicName;

    @ApiModelProperty(value = "MQ集群类型")
    private String mqType;

    /**
     * MyBatis-Plus fills this on both insert and update, so callers need not set it, but only when
     * a meta-object handler supplies the value.
     */
    @TableField(fill = FieldFill.INSERT_UPDATE)
    @ApiModelProperty(value = "更新时间")
    private Date modifiedTime;

}
