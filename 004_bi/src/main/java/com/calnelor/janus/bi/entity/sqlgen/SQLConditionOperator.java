/*
 * Offers only equal and notEqual, each carrying just a Chinese description and no SQL symbol of
 * its own.
 */
package com.calnelor.janus.bi.entity.sqlgen;

/**
 * SQL条件使用的操作符枚举
 */
public enum  SQLConditionOperator {

    equal("等于"),

    notEqual("不等于");


    private String description;

    public String getDescription() {
        return description;
    }

    SQLConditionOperator(String description){
        this.description = description;
    }
}
