/*
 * Filter criteria for querying publications by environment, app key, publication code, MQ cluster,
 * topic name and backup setting.
 */
package com.calnelor.janus.message.common.dto.admin;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

/**
 * The backup flag is a String meant to hold "0" or "1", not a boolean, so callers compare text.
 */
@Data
public class QueryPubDto {

    /**
     * 环境dev test fat sit demo prod 等
     */
    @ApiModelProperty("环境dev test fat sit demo prod 等")
    private String env;
    /**
     * appKey
     */
    @ApiModelProperty("AppKey")
    private String appKey;

    /**
     * 发布编码（全局唯一） 只能是英文、数字、短横线（-）、下划线（_）
     */
    @ApiModelProperty("发布编码（全局唯一） 只能是英文、数字、短横线（-）、下划线（_）")
    private String pubCode;

    /**
     * MQ集群编码
     */
    @ApiModelProperty("MQ集群编码")
    private String mqClusterCode;

    /**
     * RocketMQ的topicName
     */
    @ApiModelProperty("RocketMQ的topicName")
    private String topicName;

    /**
     * 是否启用灾备:0否,1是
     */
    @ApiModelProperty("是否启用灾备:0否,1是")
    private String backupMqClusterEnabled;
}
