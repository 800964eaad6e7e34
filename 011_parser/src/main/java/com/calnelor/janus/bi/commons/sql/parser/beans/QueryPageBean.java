package com.calnelor.janus.bi.commons.sql.parser.beans;

import lombok.Data;

/**
 * 分页, pageNum 从1开始
 */
@Data
public class QueryPageBean {
    private int pageSize;
    private int pageNum;
}
