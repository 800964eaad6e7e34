/*
 * Holds one condition group: its conditions, the and/or match mode, a sort value, and the handler
 * steps tied to the group. conditionParam is hidden from the Swagger model. handlerConfigs is
 * package-private, but @Data still generates a public getter and setter for it.
 */
package com.calnelor.janus.flow.logic.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
@ApiModel(value = "条件处理")
public class ConditionHander implements Serializable {
    private static final long serialVersionUID = -2537015058149015551L;

    private String id;
    /**
     * 条件
     */
    @ApiModelProperty(value = "条件")
    private List<CusCondition> conditions;
    /**
     * 条件参数列表
     */
    @ApiModelProperty(hidden =true)
    private Map<String,String> conditionParam ;

    /**
     * 条件与或
     */
    @ApiModelProperty(value = "条件匹配方式 and or")
    private String matchModel;
    /**
     * 执行顺序
     */
    @ApiModelProperty(value = "执行顺序")
    private int sort;
    /**
     * 业务逻辑处理
     */
    @ApiModelProperty(value = "处理程序列表")
    List<HandlerConfig>  handlerConfigs;
}
