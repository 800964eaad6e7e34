/*
 * Carries the data-processing node configurations of one event within one app, as a list of node
 * DTOs.
 */
package com.calnelor.janus.message.common.dto.api;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 事件配置 数据处理
 */
@Data
public class EventSettingDataProcessDto implements Serializable {

    @ApiModelProperty("事件ID")
    private String eventId;

    @ApiModelProperty("appId")
    private String appId;

    @ApiModelProperty("节点配置：处理")
    private List<EventNodeDTO> dataProcess;


}
