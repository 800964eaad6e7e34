/*
 * Holds two lists of tag filters for messages: one applied to message properties and one applied
 * to message content.
 */
package com.calnelor.janus.message.common.dto.api;

import com.calnelor.janus.shooter.core.entity.TagFilter;

import io.swagger.annotations.ApiModelProperty;

import java.util.List;

import lombok.Data;

@Data
public class MessageFilterDTO {


    @ApiModelProperty("属性过滤规则")
    private List<TagFilter> propFilters;

    @ApiModelProperty("内容过滤规则")
    private List<TagFilter> contentFilters;

}
