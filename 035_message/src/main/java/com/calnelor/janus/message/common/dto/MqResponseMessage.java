/*
 * Extends the response message with a business number, a source message ID and a replay flag, for
 * messages delivered through MQ.
 */
package com.calnelor.janus.message.common.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.io.Serializable;

@ApiModel(value = "MQ响应消息")
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class MqResponseMessage extends ResponseMessage implements Serializable {

    /**
     * 业务编号
     */
    @ApiModelProperty(value = "businessNo")
    private String uniqueId;

    /**
     * 消息来源id，pubSub、SQS或自己发布的消息
     */
    @ApiModelProperty(value = "消息来源ID,pubsub、sqs、自己的")
    private String sourceMessageId;

    /**
     * Integer rather than int, so this stays null when the JSON omits it and does not default to
     * 0.
     */
    @ApiModelProperty(value = "是否回放消息 0否 1是" )
    private Integer isPlayMessage;
}
