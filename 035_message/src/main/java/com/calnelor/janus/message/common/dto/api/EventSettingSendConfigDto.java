/*
 * Carries the message-distribution node configurations of one event within one app, mirroring the
 * data-processing DTO but for send nodes.
 */
package com.calnelor.janus.message.common.dto.api;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 事件配置 消息分发
 */
@Data
public class EventSettingSendConfigDto implements Serializable {

    @ApiModelProperty("事件ID")
    private String eventId;

    @ApiModelProperty("appId")
    private String appId;


    @ApiModelProperty("节点配置：消息分发")
    private List<EventNodeDTO> nodeConfigsOfSend;

}
