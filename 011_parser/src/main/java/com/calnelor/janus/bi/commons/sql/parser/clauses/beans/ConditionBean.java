package com.calnelor.janus.bi.commons.sql.parser.clauses.beans;

import lombok.Data;

/**
 * 追加到某个表(别名)所在查询的条件
 */
@Data
public class ConditionBean {
    private String conditionOnTable;
    private String condition;
}
