/*
 * Holds a subscription tag's delay settings: a flag, a unit and a length, all as nullable wrapper
 * types with Lombok-generated accessors.
 */
package com.calnelor.janus.message.common.dto.admin;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/**
 * @description 订阅tag对象
 */
@ApiModel(value = "Subscription对象", description = "订阅表")
@Data
public class SubscriptionTagConfigDTO {

    private static final long serialVersionUID=1L;

    private String id;

    @ApiModelProperty(value = "是否为延迟队列")
    private Boolean delayMsg;

    /**
     * Plain string; nothing here checks it against the three units the annotation names.
     */
    @ApiModelProperty(value = "延迟时间单位，仅支持Minutes，Hours，Days")
    private String delayUnit;
    @ApiModelProperty(value = "延迟时长")
    private Long delayPeriod;

}
