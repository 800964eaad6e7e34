package com.calnelor.janus.bi.commons.datasourceinstance.service.beans;

import lombok.Data;

/**
 * 可用数据源选项
 */
@Data
public class AvailableDatasourceInstanceOption {
    private String id;
    private String name;
}
