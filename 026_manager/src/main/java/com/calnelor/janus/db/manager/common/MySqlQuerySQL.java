/*
 * Builds MySQL information_schema queries that list a schema's tables and describe one table's
 * columns, with each column's Java type derived from its SQL type inside the query itself.
 */
package com.calnelor.janus.db.manager.common;

/**
 * @Description mysql的sql
 */
public class MySqlQuerySQL {

    /**
     * Returns one row per column aliased for mapping: pk and increment are '1' or '0'; javaType
     * gives Long for bigint(20), Integer for tinyint(1) or int(11), Double only for exactly float,
     * BigDecimal only for exactly decimal(18,6), and String for anything else such as
     * decimal(10,2) or datetime. The text has no WHERE, so tablesColumnSql appends one.
     */
    private static final String sql_queryColumns =  "select " +
                                                            "column_name as columnName, " +
                                                            "(case when column_key = 'PRI' then '1' else '0' end) as pk, " +
                                                            "ordinal_position as sort, " +
                                                            "column_comment as columnComment," +
                                                            "(case when extra = 'auto_increment' then '1' else '0' end) as increment," +
                                                            "column_type columnType," +
                                                            "(case when column_type like 'bigint%' then 'Long' " +
                                                                    " when column_type like 'tinyint%' then 'Integer' " +
                                                                    " when column_type like 'int%' then 'Integer' " +
                                                            " when column_type = 'float' then 'Double'" +
                                                            " when column_type = 'decimal(18,6)' then 'BigDecimal'" +
                                                            " else 'String' end) as javaType " +

                                                    "from information_schema.columns ";


    /**
     * The schema name is placed verbatim between single quotes.
     */
    public static String tablesSql(String schema){

        StringBuilder queryTbsb = new StringBuilder("select TABLE_NAME from information_schema.TABLES where TABLE_SCHEMA='");
        queryTbsb.append(schema).append("'");
        return queryTbsb.toString();
    }

    /**
     * Filters the column query to one schema and one table; rows are not ordered by the query, so
     * callers needing column order can use the sort alias.
     */
    public static String tablesColumnSql(String schema,String tbName){

        StringBuilder queryTbsb = new StringBuilder(sql_queryColumns);
        queryTbsb.append(" where table_schema").append(" = '").append(schema).append("'");
        queryTbsb.append(" and  TABLE_NAME = '").append(tbName).append("'");
        return queryTbsb.toString();
    }

}
