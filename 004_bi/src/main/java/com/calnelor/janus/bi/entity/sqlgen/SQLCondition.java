/*
 * One comparison for a generated select, pairing a field name and an SQLConditionOperator with a
 * value held as an untyped Object.
 */
package com.calnelor.janus.bi.entity.sqlgen;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Select语句中的条件生成需要的封装对象
 */
@Data
@Builder(toBuilder = true)
@AllArgsConstructor
@NoArgsConstructor
public class SQLCondition {

    private String fieldName;

    private SQLConditionOperator conditionOperator;

    private Object fieldValue;
}
