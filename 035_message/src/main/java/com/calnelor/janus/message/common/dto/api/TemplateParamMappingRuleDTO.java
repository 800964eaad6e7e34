/*
 * Serializable data holder, with Lombok-generated accessors, for one message-template parameter
 * mapping rule: which template variable to fill and, by paramType, how paramVal supplies its
 * value.
 */
package com.calnelor.janus.message.common.dto.api;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.io.Serializable;

/**
 * <p>
 * 消息模板参数映射规则
 * </p>
 *
 */
@Data
public class TemplateParamMappingRuleDTO implements Serializable {

    /**
     * The two values paramType is documented to take: a constant as paramVal, or a JSONPath
     * expression as paramVal.
     */
    public static String PARAM_TYPE_CONSTANT = "CONSTANT";
    public static String PARAM_TYPE_JSONPATH = "JSONPATH";

    @ApiModelProperty("模板变量")
    private String templateVariable;
    @ApiModelProperty("参数类型 CONSTANT、JSONPATH")
    private String paramType;
    @ApiModelProperty("参数值")
    private String paramVal;

}
