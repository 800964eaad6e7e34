/*
 * Appends "LIMIT offset,limit"; offset 20 and limit 10 give " LIMIT 20,10".
 */
package com.calnelor.janus.db.manager.dialect;

public class MysqlPageDialect implements PageDialect{
    @Override
    public String buildPageSql(String originalSql, long offset,long limit) {
        return originalSql + " LIMIT " + offset + "," + limit;
    }
}
