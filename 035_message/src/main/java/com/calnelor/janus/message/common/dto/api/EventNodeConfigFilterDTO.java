/*
 * Holds one event node's filter settings as plain fields, with getters, setters, equals, hashCode
 * and toString generated by Lombok's @Data.
 */
package com.calnelor.janus.message.common.dto.api;

import com.calnelor.janus.shooter.core.entity.TagFilter;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.List;

/**
 * 事件节点配置 过滤器dto
 **/
@Data
public class EventNodeConfigFilterDTO {


    /**
     * 参考FilterNodeTypeEnum
     */
    @ApiModelProperty(value = "过滤类型 参考：FilterNodeTypeEnum")
    private String filterType;

    @ApiModelProperty(value = "敏感词租户ID")
    private String sensitiveWordTenantId;

    /**
     * Nothing here validates the list, so it may be null or empty.
     */
    @ApiModelProperty(value = "过滤规则")
    private List<TagFilter> filters;
}
