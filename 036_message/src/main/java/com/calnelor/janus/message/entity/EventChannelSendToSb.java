/*
 * Maps one row of table t_event_channel_send_to_sb, linking a subscription code and an event
 * channel setting to one recipient. Lombok generates the accessors, and equality also compares the
 * fields inherited from BaseEntity.
 */
package com.calnelor.janus.message.entity;

import com.baomidou.mybatisplus.annotation.TableName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * <p>
 * 事件渠道发送给某人
 * </p>
 *
 */
@TableName("t_event_channel_send_to_sb")
@ApiModel(value="EventChannelSendToSb对象", description="事件渠道发送给某人")
@Data
@EqualsAndHashCode(callSuper = true)
public class EventChannelSendToSb extends BaseEntity {

    private static final long serialVersionUID = 1L;

    @ApiModelProperty(value = "订阅CODE")
    private String subCode;

    @ApiModelProperty(value = "事件渠道设置ID")
    private String eventChannelSettingId;

    /**
     * A single free-form string column, so its kind of identifier is not recorded here and its
     * format is not checked.
     */
    @ApiModelProperty(value = "给某人 手机号、邮件、用户ID等")
    private String toSb;


}
