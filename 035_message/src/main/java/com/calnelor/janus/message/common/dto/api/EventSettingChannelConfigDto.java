/*
 * Groups, for one subscription code and one app, the list of channel send settings configured for
 * an event.
 */
package com.calnelor.janus.message.common.dto.api;

import io.swagger.annotations.ApiModelProperty;

import java.util.List;

import lombok.Data;

/**
 * 事件配置 渠道配置项
 */
@Data
public class EventSettingChannelConfigDto {

    @ApiModelProperty("订阅CODE")
    private String subCode;

    @ApiModelProperty("appId")
    private String appId;

    @ApiModelProperty("渠道发送配置")
    private List<EventChannelSettingDTO> channelConfigs;

}
