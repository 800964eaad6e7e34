/*
 * Pairs a field's real name with its type, value and format, all kept as strings.
 */
package com.calnelor.janus.bi.entity.sqlgen;

import lombok.Data;

/**
 * 字段名和值
 */
@Data
public class FieldValueBean {

    private String fieldRealName;

    private String fieldType;

    private String fieldValue;

    private String dataFormat;

}
