/*
 * Holds one handler step of a condition group: a type code, a sort value, and settings for an API
 * call or a word expression. HandleType.getByCode recognizes only the exact type codes "API" and
 * "WORD_EXP", and any other string gives null.
 */
package com.calnelor.janus.flow.logic.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.io.Serializable;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
@ApiModel(value = "业务逻辑处理")
public class HandlerConfig implements Serializable {
    private static final long serialVersionUID = -6517214007300369335L;
    private String id;
    /**
     * 处理方式：API/WORDEX
     */
    @ApiModelProperty(value = "处理方式 API WORDEX")
    private String type;
    /**
     * 处理顺序
     */
    @ApiModelProperty(value = "处理顺序")
    private int sort;
    /**
     * api 调用参数
     */
    @ApiModelProperty(value = "api调用参数")
    private ApiConfig apiConfig;

    /**
     * 语法计算表达式
     */
    @ApiModelProperty(value = "语法计算表达式")
    private WordExpressConfig wordExpressConfig;
}
