/*
 * Adds one string field, paramValuePath, to the imported Condition model for JSON binding.
 */
package com.calnelor.janus.flow.logic.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.calnelor.apollo.zookeeper.model.Condition;

import io.swagger.annotations.ApiModel;
import lombok.Data;

/**
 * Lombok's default equals and hashCode compare only paramValuePath, not the inherited Condition
 * fields.
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
@ApiModel(value = "自定义参数路径")
public class CusCondition extends Condition {
    private static final long serialVersionUID = -5495107063326655571L;

    private String paramValuePath;
}
