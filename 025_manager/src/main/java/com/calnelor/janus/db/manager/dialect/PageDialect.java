/*
 * Turns a query into one page of itself from a row offset and a row limit.
 */
package com.calnelor.janus.db.manager.dialect;

public interface PageDialect {
    String buildPageSql(String originalSql, long offset,long limit);
}
