/*
 * Maps one row of t_message_overstock_record through MyBatis-Plus. Each row records one measured
 * quantity for a publish code, subscriber, cluster, topic or queue and consumer group at its
 * creation time. Lombok generates the accessors and a field-by-field equals and hashCode, so two
 * records with the same id but any other differing field are unequal.
 */
package com.calnelor.janus.message.entity;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

import java.io.Serializable;
import java.util.Date;

/**
 * 消息积压情况记录表
 *
 * @Description: 消息积压情况记录表
 */
@Data
@EqualsAndHashCode
@NoArgsConstructor
@TableName("t_message_overstock_record")
@ApiModel(value = "MessageOverstockRecord对象", description = "消息积压情况记录表")
public class MessageOverstockRecord implements Serializable, Cloneable{
	private static final long serialVersionUID = -2323956887910912410L;

    @TableId
    @ApiModelProperty(value = "ID")
    private String id;

    @ApiModelProperty(value = "发布编码（全局唯一） 只能是英文、数字、短横线（-）、下划线（_）")
    private String pubCode;

    @ApiModelProperty(value = "生产者appKey 不一定存在")
    private String pubAppKey;

    @ApiModelProperty(value = "订阅appKey")
    private String subAppKey;

    @ApiModelProperty(value = "集群编码")
    private String mqClusterCode;

    @ApiModelProperty(value = "topic or queue")
    private String topicName;

    /**
     * Each row holds one kind of count only. Push, pull and ack amounts for the same subscription
     * are stored as separate rows, unlike the statistics entity, which keeps all three in columns
     * of one row.
     */
    @ApiModelProperty(value = "类型: push-生产的消息，pull-消费的消息，ack-回执的消息")
    private String quantityType;

    @ApiModelProperty(value = "数量")
    private Integer quantity;

    @ApiModelProperty(value = "消费者组")
    private String consumerGroupId;

    @ApiModelProperty(value = "创建时间")
    private Date createdTime;

}
