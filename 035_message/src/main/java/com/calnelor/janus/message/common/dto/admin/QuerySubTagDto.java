package com.calnelor.janus.message.common.dto.admin;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

/**
 * No field has a validation constraint. pubAppKey is documented as possibly absent, so expect it
 * to be null.
 */
@Data
public class QuerySubTagDto {

    /**
     * 环境dev test fat sit demo prod 等
     */
    @ApiModelProperty("环境dev test fat sit demo prod 等")
    private String env;
    /**
     * 发布CODE
     */
    @ApiModelProperty("发布CODE")
    private String pubCode;
    /**
     * 生产者appKey 不一定存在
     */
    @ApiModelProperty("生产者appKey 不一定存在")
    private String pubAppKey;
    /**
     * 订阅appKey
     */
    @ApiModelProperty("订阅appKey")
    private String subAppKey;
}
