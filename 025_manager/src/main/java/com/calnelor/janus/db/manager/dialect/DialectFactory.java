/*
 * Picks a paging dialect by database type and hands page-SQL building to it; the map is filled
 * once, in the static block.
 */
package com.calnelor.janus.db.manager.dialect;

import com.google.common.collect.Maps;

import java.util.Map;

public class DialectFactory {
    private static final Map<String,PageDialect> OPERATOR_JUDGE_MAP  =
            Maps.newConcurrentMap();
    static{
        OPERATOR_JUDGE_MAP .put(DBType.mysql.name(), new MysqlPageDialect());
        OPERATOR_JUDGE_MAP .put(DBType.oracle.name(), new OraclePageDialect());
    }
    public static String buildPageSql(DBType dbType, String originalSql,long offset,long limit){
        // The lookup is keyed by name(), so mysql maps to MysqlPageDialect.
        return OPERATOR_JUDGE_MAP.get(dbType.name()).buildPageSql(originalSql, offset, limit);
    }
}
