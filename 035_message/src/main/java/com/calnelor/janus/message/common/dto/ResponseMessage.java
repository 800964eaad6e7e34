/*
 * Adds what the bus fills in after accepting a message, such as its ID, the publisher, the
 * third-party ID, the receive time, the consume count and the receipt handle, on top of the fields
 * of RequestMessage.
 */
package com.calnelor.janus.message.common.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.io.Serializable;

@ApiModel(value = "响应消息")
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class ResponseMessage extends RequestMessage implements Serializable {

    /**
     * 消息ID，总线生成
     */
    @ApiModelProperty(value = "消息ID，总线服务生成")
    private Long id;

    /**
     * 发布代码
     */
    @ApiModelProperty(value = "发布代码")
    private String pubCode;

    /**
     * 消息发布者的appKey
     */
    @ApiModelProperty(value = "发布者appKey")
    private String pubAppKey;

    /**
     * 第三方消息ID，例如RocketMQ、SQS设置的messageId
     */
    @ApiModelProperty(value = "第三方消息ID", example = "RocketMQ,SQS")
    private String thirdPartyId;

    /**
     * 接收时间戳，用来记录消息总线服务接收到消息的时间点
     */
    @ApiModelProperty(value = "接收时间戳，用来记录消息总线服务接收到消息的时间点")
    private long receivedTime;

    /**
     * 消费次数，消息被订阅者或者消费者消费次数
     */
    @ApiModelProperty(value = "消费次数，消息被订阅者或者消费者消费次数")
    private Integer consumeTimes;

    /**
     * 回执标记,MessageAck的JSON对象
     */
    @ApiModelProperty(value = "回执标记MessageAck的JSON对象")
    private String receiptHandle;
}
