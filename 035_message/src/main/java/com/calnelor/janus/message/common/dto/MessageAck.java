/*
 * Carries a consumer's acknowledgement of a received message: the receipt handle, the broker type
 * and cluster, the topic and both app keys, and the outcome of business handling. It is passed as
 * JSON, and its getConsumerKey joins topic and subscriber into one lookup key.
 */
package com.calnelor.janus.message.common.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.io.Serializable;

@ApiModel(value = "消息回执对象")
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class MessageAck implements Serializable {

    /**
     * 回执处理需要的信息
     */
    @ApiModelProperty(value = "回执标记ID", required = true)
    private String receiptHandle;

    /**
     * MQ的类型
     */
    @ApiModelProperty(value = "MQ_type", required = true)
    private String mqType;

    /**
     * 消息MQ的集群编码
     */
    @ApiModelProperty(value = "MQ集群编码", required = true)
    private String mqClusterCode;

    /**
     * 消息的topic
     */
    @ApiModelProperty(value = "topic", required = true)
    private String topicName;

    /**
     * 消息订阅者的appKey
     */
    @ApiModelProperty(value = "订阅appKey", required = true)
    private String subAppKey;

    /**
     * 消息发布者的appKey
     */
    @ApiModelProperty(value = "发布者appKey")
    private String pubAppKey;

    /**
     * 消息发布者的代码
     */
    @ApiModelProperty(value = "发布代码")
    private String pubCode;

    /**
     * 消息ID
     */
    @ApiModelProperty(value = "消息ID", example = "消息总线")
    private Long messageId;

    /**
     * 第三方消息ID，例如RocketMQ、SQS设置的messageId
     */
    @ApiModelProperty(value = "第三方消息ID", example = "RocketMQ,SQS")
    private String thirdPartyId;

    /**
     * 业务处理的返回的状态值。
     */
    @ApiModelProperty(value = "业务处理状态", example = "true")
    private boolean status = true;

    /**
     * 业务处理的返回的信息
     */
    @ApiModelProperty(value = "回执描述", example = "处理成功")
    private String message;


    /**
     * 消息队列名+消息订阅AppKey
     */
    public String getConsumerKey() {
        // Joins the two fields with no separator, so topic "orders" and appKey "app1" give
        // "ordersapp1". Java string concatenation turns a null field into the text "null", so a
        // missing appKey gives "ordersnull".
        return topicName + subAppKey;
    }


}
