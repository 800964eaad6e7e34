/*
 * Plain JSON-bound settings for a word-expression handler step, with Lombok accessors and no
 * validation on any field.
 */
package com.calnelor.janus.flow.logic.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import io.swagger.annotations.ApiModel;
import lombok.Data;

import java.io.Serializable;

/**
 * extractExpressField holds a result index as a String, so nothing in this class checks that it is
 * numeric.
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
@ApiModel(value = "词法提取定义")
public class WordExpressConfig implements Serializable {

    private static final long serialVersionUID = 8029264447087666334L;
    /**
     * 组织机构码
     */
    private String businessCode;
    /**
     * 填入字段
     */
    private String targetField;

    /**
     * 计算SpEL
     */
    private String extractExpress;
    /**
     * 计算表达用SpEl计算，计算的结果的变量序号
     */
    private String extractExpressField;
    /**
     * 计算表达用汉语表达式
     */
    private String extractExpressCN;

}
