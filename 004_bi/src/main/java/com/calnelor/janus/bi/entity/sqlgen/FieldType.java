package com.calnelor.janus.bi.entity.sqlgen;

/**
 * NUMERIC is used for amounts; TIMESTAMP also covers plain dates.
 */
public enum  FieldType {

    LONG,   //Java中Long类型

    NUMERIC,    //金额类型

    TIMESTAMP,  //时间类型（包括日期）

    STRING,     //字符串类型

    STRING_ARRAY,   //字符串数组类型

    BOOLEAN     //布尔类型
}
