/*
 * Holds one message-backlog count, mapped by MyBatis-Plus onto table t_message_overstock_record.
 * Lombok's @Data generates its accessors, equals, hashCode and toString, and the Swagger
 * annotations only describe fields for API docs.
 */
package com.calnelor.janus.bi.entity;

import com.baomidou.mybatisplus.annotation.TableName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * <p>
 * 消息积压情况记录表
 * </p>
 *
 */
@Data
@TableName("t_message_overstock_record")
@ApiModel(value="MessageOverstockRecord对象", description="消息积压情况记录表")
public class MessageOverstockRecord implements Serializable {

    private static final long serialVersionUID=1L;

    @ApiModelProperty(value = "主键")
    private Long id;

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
     * The description names three values: push, pull and ack. The field is a free String, so
     * nothing here enforces them.
     */
    @ApiModelProperty(value = "类型: push-生产的消息，pull-消费的消息，ack-回执的消息")
    private String quantityType;

    /**
     * Counts messages of the kind given by quantityType; as an Integer it can be null when unset.
     */
    @ApiModelProperty(value = "数量")
    private Integer quantity;

    @ApiModelProperty(value = "消费者组")
    private String consumerGroupId;

    @ApiModelProperty(value = "创建时间")
    private Date createdTime;
}
