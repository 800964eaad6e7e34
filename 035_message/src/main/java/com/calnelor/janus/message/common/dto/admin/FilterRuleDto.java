/*
 * Names a filter rule for one app key and publication code, and holds its conditions as
 * SubFilterRuleDTO entries. Lombok equality ignores the BaseEntity fields.
 */
package com.calnelor.janus.message.common.dto.admin;

import com.calnelor.janus.message.entity.BaseEntity;

import io.swagger.annotations.ApiModelProperty;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import java.util.List;

@EqualsAndHashCode
@ToString
public class FilterRuleDto extends BaseEntity {
    @ApiModelProperty(value = "应用编码")
    private String appKey;
    @ApiModelProperty(value = "应用的业务编码")
    private String pubCode;

    @ApiModelProperty(value = "规则名称")
    private String name;

    /**
     * Unlike the other fields, this one is package-private and carries no API annotation. The
     * getter and setter pass the list reference through as given, so null stays null.
     */
    List<SubFilterRuleDTO> filterRuleDTOS;

    public String getAppKey() {
        return appKey;
    }

    public String getPubCode() {
        return pubCode;
    }

    public String getName() {
        return name;
    }

    public List<SubFilterRuleDTO> getFilterRuleDTOS() {
        return filterRuleDTOS;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setPubCode(String pubCode) {
        this.pubCode = pubCode;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setFilterRuleDTOS(List<SubFilterRuleDTO> filterRuleDTOS) {
        this.filterRuleDTOS = filterRuleDTOS;
    }
}
