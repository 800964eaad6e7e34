/*
 * Maps one row of t_kafka_storage_redis_message (consumable messages held temporarily in Redis) to
 * a Java object for MyBatis-Plus, with Lombok supplying accessors and equals and hashCode over its
 * own fields. It carries the same columns as the pull entity, lists the audit fields last, and,
 * unlike the other two entities, does not implement Cloneable.
 */
package com.calnelor.janus.message.entity;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.Data;
import lombok.EqualsAndHashCode;

import java.io.Serializable;
import java.util.Date;

/**
 * <p>
 * 暂存redis的待消费消息表实体类
 * </p>
 *
 */
@Data
@EqualsAndHashCode(callSuper = false)
@TableName("t_kafka_storage_redis_message")
@ApiModel(value = "KafkaStorageRedisMessage对象", description = "暂存redis的待消费消息表")
public class KafkaStorageRedisMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    @ApiModelProperty(value = "主键")
    @TableId
    private String id;

    @ApiModelProperty(value = "发布CODE")
    private String pubCode;

    @ApiModelProperty(value = "生产者appKey ")
    private String pubAppKey;

    @ApiModelProperty(value = "订阅appKey")
    private String subAppKey;

    @ApiModelProperty(value = "消息id")
    private Long messageId;

    /**
     * Message body kept as a string, under the same jsonStr name as in the other message entities.
     */
    @ApiModelProperty(value = "消息内容")
    private String jsonStr;

    @ApiModelProperty(value = "创建人")
    private String creator;

    @ApiModelProperty(value = "创建时间")
    private Date createdTime;

    @ApiModelProperty(value = "更新人")
    private String modifier;

    @ApiModelProperty(value = "更新时间")
    private Date modifiedTime;

}
