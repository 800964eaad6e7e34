package com.calnelor.janus.bi.commons.sql.parser.beans;

import lombok.Data;

/**
 * 排序: type 为 asc / desc, index 为排序字段
 */
@Data
public class QueryOrderBean {
    private String type;
    private String index;
}
