/*
 * Maps one row of t_pub_topic, which ties an app's pubCode to a primary MQ type, cluster and
 * topic, plus an optional filter rule id. The NotBlank checks on appKey, pubCode and topicName run
 * only when Bean Validation is invoked. filterName is left out of all SQL, so it stays null unless
 * code sets it after a query.
 */
package com.calnelor.janus.message.entity;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.NotBlank;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Equality also compares the inherited BaseEntity fields.
 */
@TableName("t_pub_topic")
@ApiModel(value = "Pub对象", description = "定制topic条件表")
@Data
@EqualsAndHashCode(callSuper = true)
public class PubTopic extends BaseEntity {

    private static final long serialVersionUID = 1L;

    /**
     * app key
     */
    @NotBlank(message = "appKey 不能为空")
    @ApiModelProperty("AppKey")
    private String appKey;

    /**
     * 发布编码（全局唯一） 只能是英文、数字、短横线（-）、下划线（_）
     */
    @NotBlank(message = "pubCode 不能为空")
    @ApiModelProperty("发布编码（全局唯一） 只能是英文、数字、短横线（-）、下划线（_）")
    private String pubCode;

    /**
     * MQ类型
     */
    @ApiModelProperty("MQ类型(主)")
    private String mqType;

    /**
     * MQ集群编码
     */
    @ApiModelProperty("MQ集群编码(主)")
    private String mqClusterCode;

    /**
     * 队列名称
     */
    @NotBlank(message = "topicName 不能为空")
    @ApiModelProperty("队列名称(主)")
    private String topicName;

    /**
     * 过滤规则ID
     */
    @ApiModelProperty("过滤规则ID")
    private String filterId;

    /**
     * 非表字段
     */
    @TableField(exist = false)
    private String filterName;

}
