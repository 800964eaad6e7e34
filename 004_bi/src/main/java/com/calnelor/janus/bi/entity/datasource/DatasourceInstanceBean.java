package com.calnelor.janus.bi.entity.datasource;

import lombok.Data;

/**
 * 数据源实例
 */
@Data
public class DatasourceInstanceBean {
    private String id;
    private String name;
    private String type;
    private String jdbcType;
    private boolean available;
    private String tenant;
}
