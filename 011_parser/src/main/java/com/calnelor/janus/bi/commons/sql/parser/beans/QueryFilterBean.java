package com.calnelor.janus.bi.commons.sql.parser.beans;

import java.util.List;

import lombok.Data;

/**
 * 过滤条件: 值、范围、模糊匹配之间是or关系
 */
@Data
public class QueryFilterBean {
    private String tableName;
    private String field;
    private List<Object> values;
    private List<QueryFilterRangeBean> ranges;
    private String likeValue;
}
