/*
 * Lists the database kinds whose name() keys the paging dialects in DialectFactory.
 */
package com.calnelor.janus.db.manager.dialect;

public enum DBType {
    /**
     * mysql
     */
    mysql,
    /**
     * oracle
     */
    oracle
}
