package com.calnelor.janus.bi.commons.datasourceinstance.service.vo;

import java.util.Date;

import lombok.Data;

/**
 * 数据源列表项
 */
@Data
public class DataSourceListVo {
    private String id;
    private String name;
    private String type;
    private String jdbcType;
    private boolean available;
    private String creator;
    private Date lastUpdatedTime;
}
