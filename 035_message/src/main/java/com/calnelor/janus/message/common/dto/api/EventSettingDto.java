/*
 * Bundles an event's whole configuration: processing nodes, message-distribution nodes and
 * per-channel send settings. Each is kept as a separate list, with no event or app identifiers.
 */
package com.calnelor.janus.message.common.dto.api;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 事件配置
 */
@Data
public class EventSettingDto implements Serializable {

    @ApiModelProperty("节点配置：处理")
    private List<EventNodeDTO> nodeConfigsOfProcess;

    @ApiModelProperty("节点配置：消息分发")
    private List<EventNodeDTO> nodeConfigsOfSend;

    @ApiModelProperty("渠道发送配置")
    private List<EventChannelSettingDTO> channelConfigs;

}
