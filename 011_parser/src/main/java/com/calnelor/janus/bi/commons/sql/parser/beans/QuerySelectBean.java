package com.calnelor.janus.bi.commons.sql.parser.beans;

import lombok.Data;

/**
 * 查询字段及别名
 */
@Data
public class QuerySelectBean {
    private String field;
    private String alias;
}
