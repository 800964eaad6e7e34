package com.calnelor.janus.bi.entity.sqlgen;

import lombok.Data;

/**
 * 带?占位符的SQL及其参数
 */
@Data
public class SqlWithParams {
    private String sql;
    private Object[] objects;
}
