/*
 * Maps one row of table t_event_channel_setting, which holds, for a subscription code, the channel
 * to send on, the template on that channel and how template parameters are filled. Lombok supplies
 * the accessors, and equality includes the BaseEntity fields.
 */
package com.calnelor.janus.message.entity;

import com.baomidou.mybatisplus.annotation.TableName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * <p>
 * 事件渠道设置
 * </p>
 *
 */
@TableName("t_event_channel_setting")
@ApiModel(value="EventChannelSetting对象", description="事件渠道设置")
@Data
@EqualsAndHashCode(callSuper = true)
public class EventChannelSetting extends BaseEntity {

    private static final long serialVersionUID = 1L;

    @ApiModelProperty(value = "订阅CODE")
    private String subCode;

    @ApiModelProperty(value = "渠道")
    private String channel;

    @ApiModelProperty(value = "渠道模板ID")
    private String channelTemplateId;

    /**
     * Kept as unparsed text, so any structure in it is read by other code, not by this class.
     */
    @ApiModelProperty(value = "模板参数映射")
    private String templateParamMapping;

}
