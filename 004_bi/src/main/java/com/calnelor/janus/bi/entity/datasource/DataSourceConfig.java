package com.calnelor.janus.bi.entity.datasource;

/**
 * 数据源配置信息
 *
 */
public interface DataSourceConfig {
}
