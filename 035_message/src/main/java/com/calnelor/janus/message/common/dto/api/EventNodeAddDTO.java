/*
 * Carries the request body for adding an event node: an optional id, an event id that bean
 * validation requires to be non-blank, and optional filter-rule and tag-rule references.
 */
package com.calnelor.janus.message.common.dto.api;

import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.NotBlank;

import lombok.Data;

@Data
public class EventNodeAddDTO {

    private String id;

    @NotBlank(message = "事件ID不能为空")
    @ApiModelProperty(value = "事件ID", required = true)
    private String eventId;

    @ApiModelProperty("过滤规则ID")
    private String filterRuleId;

    @ApiModelProperty("标签规则ID")
    private String tagRuleId;
}
