/*
 * Builds MySQL information_schema query strings: the tables of a schema, the columns of one table
 * with a derived Java type, and the total data and index size of a schema. Schema and table names
 * are concatenated directly inside single quotes.
 */
package com.calnelor.janus.db.manager.common;

public class MySqlQuerySQL {

    /**
     * Columns come back aliased as columnName, pk, sort, columnComment, increment, columnType and
     * javaType, with pk and increment as '1' or '0'. Because the bigint case is tested first,
     * bigint maps to Long, tinyint and int to Integer, float to Double, and only the exact type
     * decimal(18,6) to BigDecimal; anything else, such as decimal(10,2), becomes String.
     */
    private final static String sql_queryColumns = "select column_name as columnName, (case when column_key = 'PRI' then '1' else '0' end) as pk, "
            + "ordinal_position as sort, column_comment as columnComment,(case when extra = 'auto_increment' then '1' else '0' end) as increment,"
            + "column_type columnType,(case when column_type like 'bigint%' then 'Long'  when column_type like 'tinyint%' then 'Integer'  when column_type like 'int%' then 'Integer'  "
            + "when column_type = 'float' then 'Double' when column_type = 'decimal(18,6)' then 'BigDecimal' else 'String' end) as javaType "
            + "from information_schema.columns ";

    /**
     * 根据schema查询表信息SQL语句
     * @param schema
     * @return
     */
    public static String tablesSql(String schema) {
        StringBuilder queryTbsb = new StringBuilder("select TABLE_NAME,TABLE_COMMENT from information_schema.TABLES where TABLE_SCHEMA='");
        queryTbsb.append(schema).append("'");
        return queryTbsb.toString();
    }

    /**
     * 根据表名查询该表字段信息
     * @param tbName
     * @return
     */
    public static String tablesColumnSql(String schema,String tbName){
        StringBuilder queryTbsb = new StringBuilder(sql_queryColumns);
        // The base query ends with a space and the filter adds its own leading space, so the
        // clauses never run together.
        queryTbsb.append(" where table_schema = '").append(schema).append("'");
        queryTbsb.append(" and  TABLE_NAME = '").append(tbName).append("'");
        return queryTbsb.toString();
    }

    /**
     * 查询库的表数据
     * @param schema
     * @return
     */
    public static String schemaSizeSql(String schema){
        // Byte sums are divided twice by 1024 and truncated to whole megabytes: 5,500,000 bytes
        // gives 5.24, reported as 5.
        StringBuilder queryTbsb = new StringBuilder("select truncate(sum(data_length)/1024/1024,0) as dataSize,"
                + "truncate(sum(index_length)/1024/1024,0) as indexSize from information_schema.tables where TABLE_SCHEMA ='");
        queryTbsb.append(schema).append("'");
        return queryTbsb.toString();
    }

}
