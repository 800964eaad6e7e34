/*
 * Lists the supported data source kinds, each pairing a display name with a BaseDataSource
 * subclass that getInstance creates reflectively. JDBC, backed by HikariJdbcDataSource, is the
 * only kind.
 */
package com.calnelor.janus.bi.entity.datasource;

/**
 * 数据源类型
 *
 */
public enum DataSourceType {

    /**
     * JDBC数据源
     */
    JDBC("JDBC数据源", HikariJdbcDataSource.class);

    private String name;

    private Class<?> instanceClass;

    <T extends BaseDataSource>DataSourceType(String name, Class<T> instanceClass) {
        this.name = name;
        this.instanceClass = instanceClass;
    }

    public String getName() {
        return name;
    }

    public Class<?> getInstanceClass() {
        return instanceClass;
    }

    public BaseDataSource getInstance() {
        try {
            // Each call builds a new, unconfigured instance through the no-arg constructor. Any
            // failure becomes a RuntimeException carrying only a fixed message.
            return (BaseDataSource)this.getInstanceClass().newInstance();
        } catch (Exception e) {
            throw new RuntimeException("获取数据源实例失败");
        }
    }
}
