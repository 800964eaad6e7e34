/*
 * Carries one subscription rule for the admin API: the publisher's app key and code, one property
 * name with its declared type and value, and the subscriber's app key. Lombok @Data supplies the
 * accessors, equals, hashCode and toString.
 */
package com.calnelor.janus.message.common.dto.admin;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/**
 * @description 订阅规则列表对象
 */
@ApiModel(value = "Subscription对象", description = "订阅表")
@Data
public class SubscriptionRuleListDTO {

    private static final long serialVersionUID=1L;

    @ApiModelProperty(value = "pub的appKey", required = true)
    private String pubAppKey;

    @ApiModelProperty(value = "pubCode", required = true)
    private String pubCode;

    @ApiModelProperty(value = "属性名称", required = true)
    private String propName;


    /**
     * Plain string; nothing here limits it to number or string.
     */
    @ApiModelProperty(value = "属性类型 number、string", required = true)
    private String propType;

    @ApiModelProperty(value = "属性Val", required = true)
    private String propVal;

    /**
     * Unlike the other fields it is not marked required, so it may arrive null from a client.
     */
    @ApiModelProperty(value = "sub的appKey，客服端不需要主动设置")
    private String subAppKey;
}
