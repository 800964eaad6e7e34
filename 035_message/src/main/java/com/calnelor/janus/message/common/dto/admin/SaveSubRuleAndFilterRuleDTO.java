/*
 * Carries a subscription tag ID, rule type, remark and one nested filter rule; Lombok @Data
 * generates the accessors.
 */
package com.calnelor.janus.message.common.dto.admin;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

@Data
public class SaveSubRuleAndFilterRuleDTO {

    @ApiModelProperty("订阅关系ID")
    private String subscriptionTagId;

    private String ruleType;

    private String remark;

    private FilterRuleDto filterRuleDto;
}
