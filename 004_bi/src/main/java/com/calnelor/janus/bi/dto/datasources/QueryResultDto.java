/*
 * Records one query run against a data source, with its text, hash and run time.
 */
package com.calnelor.janus.bi.dto.datasources;

import lombok.Data;

/**
 *  查询结果集
 */
@Data
public class QueryResultDto {

    /**
     * Primitive int, so it defaults to 0.
     */
    private int id;

    private String orgId;

    private String dataSourceId;

    private String queryHash;

    /** 查询语句 */
    private String query;

    /** 执行时间 */
    private Double runTime;

}
