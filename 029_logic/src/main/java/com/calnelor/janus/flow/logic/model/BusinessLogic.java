/*
 * Top-level, JSON-bound definition of business logic: a project ID, a detail field path, and an
 * ordered set of condition handlers. Lombok generates all accessors, and Jackson ignores unknown
 * JSON properties when reading.
 */
package com.calnelor.janus.flow.logic.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
@ApiModel(value = "逻辑定义处理")
public class BusinessLogic implements Serializable {

    private static final long serialVersionUID = 4406117538795030071L;
    @ApiModelProperty(name = "项目ID")
    private String projectId;

    /**
     * 明细字段，path
     */
    @ApiModelProperty(name = "明细字段，path")
    private String businessName;

    /**
     * 条件处理
     */
    @ApiModelProperty(value = "条件处理")
    private List<ConditionHander> conditHandlers;
}
