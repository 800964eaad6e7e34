/*
 * Describes a consumption rule for one app and business code, with two lists of filter rules.
 * Lombok's equals and hashCode compare only the fields declared here, not those inherited from
 * BaseEntity.
 */
package com.calnelor.janus.message.common.dto.admin;

import com.calnelor.janus.message.entity.BaseEntity;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.util.List;

/**
 * 消费规则 DTO
 */
@EqualsAndHashCode(callSuper = false)
@Data
public class TagRuleDto extends BaseEntity {
    @ApiModelProperty(value = "应用编码")
    private String appKey;
    @ApiModelProperty(value = "应用的业务编码")
    private String pubCode;
    @ApiModelProperty(value = "规则名称")
    private String name;
    List<SubFilterRuleDTO> tagFilters;
    List<SubFilterRuleDTO> tagDetails;
}
