package com.calnelor.janus.bi.enums;

/**
 * 字段类型
 */
public enum FieldType {
    TYPE_STRING,
    TYPE_INTEGER,
    TYPE_FLOAT,
    TYPE_DATE,
    TYPE_DATETIME,
    TYPE_BOOLEAN
}
