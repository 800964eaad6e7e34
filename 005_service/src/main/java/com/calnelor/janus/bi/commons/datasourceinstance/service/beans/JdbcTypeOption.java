package com.calnelor.janus.bi.commons.datasourceinstance.service.beans;

import lombok.Builder;
import lombok.Data;

/**
 * jdbc类型选项
 */
@Data
@Builder
public class JdbcTypeOption {
    private String id;
    private String name;
}
