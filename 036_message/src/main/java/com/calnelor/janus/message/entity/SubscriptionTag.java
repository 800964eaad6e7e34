/*
 * Maps one row of t_subscription_tag, which records that a subscriber appKey takes messages of a
 * pubCode, optionally narrowed by a filter rule and optionally delayed. The delay is delayPeriod
 * counted in delayUnit, for example delayPeriod 30 with delayUnit Minutes. Equality also compares
 * the inherited BaseEntity fields.
 */
package com.calnelor.janus.message.entity;

import com.baomidou.mybatisplus.annotation.TableName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.Data;
import lombok.EqualsAndHashCode;

@TableName("t_subscription_tag")
@ApiModel(value = "SubscriptionTag对象", description = "订阅标签表")
@Data
@EqualsAndHashCode(callSuper = true)
public class SubscriptionTag extends BaseEntity {

    private static final long serialVersionUID = 1L;

    /**
     * 发布CODE
     */
    @ApiModelProperty("发布CODE")
    private String pubCode;

    /**
     * 生产者appKey 不一定存在
     */
    @ApiModelProperty("生产者appKey 不一定存在")
    private String pubAppKey;

    /**
     * 订阅appKey
     */
    @ApiModelProperty("订阅appKey")
    private String subAppKey;

    /**
     * 表 t_filter_rule的主键，如果为空说明订阅全部
     */
    @ApiModelProperty("表 t_filter_rule的主键，如果为空说明订阅全部")
    private String filterRuleId;

    /**
     * 是否为延迟队列
     */
    @ApiModelProperty("是否为延迟队列")
    private Boolean delayMsg;

    /**
     * 延迟时间单位，仅支持Minutes，Hours，Days
     */
    @ApiModelProperty("延迟时间单位，仅支持Minutes，Hours，Days")
    private String delayUnit;

    /**
     * 延迟时长
     */
    @ApiModelProperty("延迟时长")
    private Long delayPeriod;

}
