/*
 * Holds the id, type and dialect of a database connection, with Lombok generating accessors.
 */
package com.calnelor.janus.bi.commons.sql.parser.beans;

import lombok.Data;

@Data
public class DataBaseBean {

    /**
     * 数据源连接id(数据库)
     */
    private String id;

    /**
     * 数据源连接类型（数据库）
     */
    private String jdbcDbType;

    /**
     * 数据源连接方言(数据库字符编码)
     */
    private String jdbcDbDialect;
}
