/*
 * MyBatis mapper that saves query results and their context text, found either by numeric id or by
 * data source id together with a query hash.
 */
package com.calnelor.janus.bi.dao.datasources;

import com.calnelor.janus.bi.dto.datasources.QueryResultDto;
import com.calnelor.janus.bi.rep.datasources.QueryResultResponse;

import org.apache.ibatis.annotations.Param;

public interface QueryResultDao {

    void saveQueryResult(QueryResultDto queryResultDto);

    /**
     * The hash is only looked up together with a data source id.
     */
    Integer queryByHash(@Param("datasourceId") String datasourceId, @Param("queryHash") String queryHash);

    QueryResultResponse getQueryResultById(int queryResultId);

    QueryResultResponse getQueryResultByHash(@Param("datasourceId") String datasourceId, @Param("queryHash") String queryHash);

    /**
     * The master and detail result tables are cleared by two separate calls.
     */
    void clearQueryResultMst();

    void clearQueryResultDtl();

    void saveQueryContext(@Param("id") long id, @Param("data") String data);

    String findQueryResultContext(@Param("id") long id);
}
