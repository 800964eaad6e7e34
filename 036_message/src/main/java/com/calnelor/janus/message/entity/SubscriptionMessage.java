/*
 * Maps one row of t_subscription_message, tying a message to a subscription under a business code
 * and tracking its delivery status; Lombok generates accessors, and equality also compares the
 * fields inherited from BaseEntity.
 */
package com.calnelor.janus.message.entity;

import com.baomidou.mybatisplus.annotation.TableName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * <p>
 * 订阅标签消息表
 * </p>
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("t_subscription_message")
@ApiModel(value="SubscriptionMessage对象", description="订阅标签消息表")
public class SubscriptionMessage extends BaseEntity {

    private static final long serialVersionUID = 1L;

    @ApiModelProperty("业务CODE")
    private String businessCode;

    @ApiModelProperty("订阅ID")
    private String subscriptionId;

    @ApiModelProperty("消息ID")
    private String messageId;

    /**
     * Boxed Integer, so a row may carry no status at all, as null.
     */
    @ApiModelProperty("0：待处理 1：已拉取，等待消费确认 2：已消费 -1：已删除")
    private Integer status;

}
