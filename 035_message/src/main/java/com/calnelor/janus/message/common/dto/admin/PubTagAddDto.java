/*
 * Request body for adding a tag to a publication: the publication code, whether the tag is a
 * constant or an extraction expression, and its value.
 */
package com.calnelor.janus.message.common.dto.admin;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

import lombok.Data;

@Data
public class PubTagAddDto implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 订阅code
     */
    @ApiModelProperty("订阅CODE")
    private String pubCode;
    @ApiModelProperty("RocketMQ的tag类型：常量、提取表达式")
    private String tagType;
    /**
     * 标签val
     */
    @ApiModelProperty("标签val")
    private String tagVal;
}
