/*
 * Describes one filter rule that a subscriber app key attaches to a single publisher app key and
 * publish code. The rule matches a named message property against a value whose declared type is
 * number or string. Every field is marked required only in the API docs, and no validation
 * annotation checks it. Lombok @Data generates the accessors, equals, hashCode and toString.
 */
package com.calnelor.janus.message.common.dto.admin;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

/**
 * @description Subscription对象
 */
@Data
@ApiModel(value = "Subscription对象", description = "订阅表")
public class SubscriptionRuleAddDTO {
    private static final long serialVersionUID = 1L;

    /**
     * pub的appKey
     */
    @ApiModelProperty(value = "pub的appKey", required = true)
    private String pubAppKey;

    /**
     * pubCode
     */
    @ApiModelProperty(value = "pubCode", required = true)
    private String pubCode;

    /***
     * 属性名称
     */
    @ApiModelProperty(value = "属性名称", required = true)
    private String propName;

    /**
     * 属性类型 number、string
     */
    @ApiModelProperty(value = "属性类型 number、string", required = true)
    private String propType;

    /**
     * 属性Val
     */
    @ApiModelProperty(value = "属性Val", required = true)
    private String propVal;

    /**
     * sub的appKey，客户端主动设置
     */
    @ApiModelProperty(value = "sub的appKey，客户端主动设置", required = true)
    private String subAppKey;
}
