/*
 * Maps one row of the t_kafka_feedback_message table (messages awaiting feedback) to a Java object
 * through MyBatis-Plus. Lombok generates its accessors, toString, equals and hashCode, and the
 * last two compare only the fields declared in this class.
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
 * 待反馈消息表实体类
 * </p>
 *
 */
@Data
@EqualsAndHashCode(callSuper = false)
@TableName("t_kafka_feedback_message")
@ApiModel(value = "KafkaFeedbackMessage对象", description = "待反馈消息表")
public class KafkaFeedbackMessage implements Serializable, Cloneable {

    /**
     * Fixed so that adding fields keeps earlier serialized instances readable; changing the value
     * makes those instances fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * String primary key that MyBatis-Plus uses for by-id selects, updates and deletes.
     */
    @ApiModelProperty(value = "ID")
    @TableId
    private String id;

    @ApiModelProperty(value = "创建者")
    private String creator;

    @ApiModelProperty(value = "创建时间")
    private Date createdTime;

    @ApiModelProperty(value = "更新者")
    private String modifier;

    @ApiModelProperty(value = "更新时间")
    private Date modifiedTime;

    @ApiModelProperty(value = "发布CODE")
    private String pubCode;

    @ApiModelProperty(value = "生产者appKey ")
    private String pubAppKey;

    @ApiModelProperty(value = "订阅appKey")
    private String subAppKey;

    @ApiModelProperty(value = "消息id")
    private Long messageId;

    @ApiModelProperty(value = "消息内容")
    private String jsonStr;

    /**
     * Identifier from a third party, the only column here that the pull-message entity lacks.
     */
    @ApiModelProperty(value = "第三方消息ID")
    private String thirdPartyId;

}
