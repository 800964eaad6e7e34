/*
 * Lists the supported JDBC databases, each with a type key, a SQL dialect name and a driver class
 * name read through getters.
 */
package com.calnelor.janus.bi.entity.datasource;

public enum JdbcDbType {

    MYSQL("mysql", "MYSQL", "com.mysql.cj.jdbc.Driver"),
    POSTGRESQL("postgresql", "POSTGRES", "org.postgresql.Driver"),
    /**
     * Shares type key and dialect with POSTGRESQL, so only the driver class tells them apart.
     */
    GREENPLUMN("postgresql", "POSTGRES", "com.pivotal.jdbc.GreenplumDriver");

    private String dbType;
    private String dialect;
    private String driverClassName;

    JdbcDbType(String dbType, String dialect, String driverClassName) {
        this.dbType = dbType;
        this.dialect = dialect;
        this.driverClassName = driverClassName;
    }

    public String getDbType() {
        return dbType;
    }

    public String getDialect() {
        return dialect;
    }

    public String getDriverClassName() {
        return driverClassName;
    }
}
