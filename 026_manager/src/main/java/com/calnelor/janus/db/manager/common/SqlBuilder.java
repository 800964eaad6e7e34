/*
 * Builds MySQL statement text for one table from the TableInfo cached in JdbConfigCache, so that
 * table must be cached before any instance method runs, or the lookup yields null and the call
 * throws NullPointerException. Values are read from entity maps keyed by each column's Java field
 * name, while the statement text uses column names. Some methods emit placeholders (? or :field)
 * for the caller to bind; others inline literals, quoting and escaping columns whose Java type is
 * String. getSelectField and getUpdateSql build the SELECT and UPDATE prefixes that the
 * WHERE-building methods extend.
 */
package com.calnelor.janus.db.manager.common;

import com.calnelor.apollo.core.utils.UniqIdUtils;
import com.calnelor.janus.bridgehead.core.config.TableColumnInfo;
import com.calnelor.janus.bridgehead.core.config.TableInfo;
import com.calnelor.janus.db.manager.cache.JdbConfigCache;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @Description sql构造器
 */
public class SqlBuilder {

    private static final Logger log = LoggerFactory.getLogger(SqlBuilder.class);

    /**
     * Used both as the cache key and as the table name written into INSERT and SELECT text.
     */
    private String tbName;

    public SqlBuilder(String tbName) {
        this.tbName = tbName;
    }

    /**
     * Doubles backslashes and single quotes, e.g. O'Brien becomes O''Brien; a null value turns
     * into the text null through String.valueOf.
     */
    private static String escape(Object value) {
        return String.valueOf(value).replace("\\", "\\\\").replace("'", "''");
    }


    /**
     * 根据联合key获取SQL
     *
     * @param entity
     * @return
     */
    public String queryByUnionKey(Map<String,Object> entity) {
        // Emits one ? per union field in getUnionFields order, e.g. fields a,b give ... WHERE a=?
        // AND b=?, so the caller must bind values in that order.
        StringBuilder sb = getSelectField();

        TableInfo genTable = JdbConfigCache.TABLES_CACHE.get(tbName);
        List<TableColumnInfo> unionKeys = genTable.getUnionFields();
        sb.append(" WHERE ");
        int i = 0;
        for(TableColumnInfo column : unionKeys) {
            if(i > 0) {
                sb.append(" AND ");
            }
            sb.append(column.getColumnName()).append("=?");
            i++;
        }
        return sb.toString();
    }

    /**
     * Returns null when the table has no union fields; otherwise maps each column name to the
     * entity value under its Java field, with absent fields mapped to null.
     */
    public static Map<String,Object> getUnionKV(String tableName,Map<String,Object> entity) {
        TableInfo genTable = JdbConfigCache.TABLES_CACHE.get(tableName);
        List<TableColumnInfo> unionKeys = genTable.getUnionFields();
        if(CollectionUtils.isEmpty(unionKeys)){
            return null;
        }
        Map<String,Object> unionKVMap = new HashMap<>();
        for (TableColumnInfo column : unionKeys) {
            Object val = entity.get(column.getJavaField());
            unionKVMap.put(column.getColumnName(),val);
        }
        return unionKVMap;
    }

    /**
     * Auto-increment columns are skipped entirely, and i counts only emitted columns so commas
     * stay correct. For columns id (String PK), name (String) and age, an entity {name:O'B, age:3}
     * gives INSERT INTO t(id,name,age)VALUES('<new id>','O''B',3).
     */
    public String getSaveSql(Map<String,Object> entity) {

        TableInfo genTable = JdbConfigCache.TABLES_CACHE.get(tbName);
        StringBuilder sb = new StringBuilder("INSERT INTO ").append(tbName).append("(");
        StringBuilder valSb = new StringBuilder("VALUES(");
        int i = 0;
        for(TableColumnInfo column : genTable.getColumns()) {
            //跳过自增
            if(column.isIncrement()){
                continue;
            }
            if(i != 0) {
                sb.append(",");
                valSb.append(",");
            }
            sb.append(column.getColumnName());
            if(column.isPk()) {
                if(!column.isIncrement()) {
                    //是主键,并且非自增
                    Object id = entity.get(column.getJavaField());
                    if(id == null){

                        // The generated id is written back into the caller's entity map so the
                        // caller can see the key that was inserted.
                        id = UniqIdUtils.getInstance().getUniqID();
                        entity.put(column.getJavaField(),id);
                    }
                    if("String".equals(column.getJavaType())){
                        valSb.append("'").append(id).append("'");
                    }else{
                        valSb.append(id);
                    }
                }
            } else {
                Object value = entity.get(column.getJavaField());
                if(value == null){
                    // A missing non-key value is written as SQL NULL rather than omitting the
                    // column.
                    valSb.append("null");
                }else if("String".equals(column.getJavaType())){
                    valSb.append("'").append(escape(value)).append("'");
                } else {
                    valSb.append(value);
                }
            }
            i++;
        }

        sb.append(")");
        valSb.append(")");
        return sb.append(valSb).toString();
    }

    /**
     * Unlike getSaveSql, every column is listed, auto-increment included, each bound as a named
     * :javaField parameter, e.g. INSERT INTO t(id,name)VALUES(:id,:name).
     */
    public String getBatchSaveSql() {
        TableInfo genTable = JdbConfigCache.TABLES_CACHE.get(tbName);
        StringBuilder sb = new StringBuilder("INSERT INTO ").append(tbName).append("(");
        StringBuilder valSb = new StringBuilder("VALUES(");
        int i = 0;
        for(TableColumnInfo column : genTable.getColumns()) {
            if(i != 0) {
                sb.append(",");
                valSb.append(",");
            }
            sb.append(column.getColumnName());
            valSb.append(":").append(column.getJavaField());
            i++;
        }
        sb.append(")");
        valSb.append(")");
        return sb.append(valSb).toString();
    }

    /**
     * The WHERE key is chosen by getPkField, so a janus_id column is preferred over the declared
     * primary key, and its value is inlined from the entity.
     */
    public String getUpdateByJPK(Map<String,Object> entity) {
        StringBuilder sb = getUpdateSql(entity);
        TableColumnInfo pk = getPkField();
        sb.append(" ").append("WHERE").append(" ").append(pk.getColumnName());
        if("String".equals(pk.getJavaType())){
            sb.append("='").append(escape(entity.get(pk.getJavaField()))).append("'");
        }else{
            sb.append("=").append(entity.get(pk.getJavaField()));
        }
        return sb.toString();
    }

    /**
     * Only non-null entity values become assignments, so this method cannot set a column to NULL,
     * and an entity with no values yields an empty SET. The table name is taken from TableInfo,
     * not from tbName.
     */
    private StringBuilder getUpdateSql(Map<String,Object> entity) {
        TableInfo genTable = JdbConfigCache.TABLES_CACHE.get(tbName);
        StringBuilder sb = new StringBuilder("UPDATE");
        sb.append(" ").append(genTable.getTableName()).append(" ").append("SET").append(" ");
        int i = 0;
        for(TableColumnInfo column : genTable.getColumns()) {
            Object value = entity.get(column.getJavaField());
            if(value != null) {
                if(i > 0) {
                    sb.append(",");
                }
                if("String".equals(column.getJavaType())){
                    sb.append(column.getColumnName()).append("='").append(escape(value)).append("'");
                }else{
                    sb.append(column.getColumnName()).append("=").append(value.toString());
                }
                i++;
            }
        }
        return  sb;
    }

    /**
     * Appends one equality per union field joined with AND, inlining each value from the entity by
     * Java field name.
     */
    public String getUpdateByUK(Map<String,Object> entity) {
        StringBuilder sb = getUpdateSql(entity);
        TableInfo table = JdbConfigCache.TABLES_CACHE.get(tbName);
        List<TableColumnInfo> unionKeys = table.getUnionFields();

        sb.append(" ").append("WHERE").append(" ");

        int i = 0;
        for(TableColumnInfo col : unionKeys) {
            if(i > 0) {
                sb.append(" ").append("AND").append(" ");
            }
            if("String".equals(col.getJavaType())){
                sb.append(col.getColumnName()).append("='").append(escape(entity.get(col.getJavaField()))).append("'");
            }else{
                sb.append(col.getColumnName()).append("=").append(entity.get(col.getJavaField()));
            }
            i++;
        }
        return sb.toString();
    }

    /**
     * Produces SELECT ... WHERE pk=? with a single placeholder for the id chosen by getPkField.
     */
    public String getByIdPreparesql() {
        TableColumnInfo pk = getPkField();
        StringBuilder sb = getSelectField();
        sb.append(" ").append("WHERE").append(" ").append(pk.getColumnName()).append("=?");
        return sb.toString();
    }


    /**
     * A column named exactly janus_id takes precedence; only without one does the table's declared
     * PK apply.
     */
    public TableColumnInfo getPkField(){
        TableInfo table = JdbConfigCache.TABLES_CACHE.get(tbName);
        Optional<TableColumnInfo> col = table.getColumns().stream().filter(f->"janus_id".equals(f.getColumnName())).findFirst();
        if(col.isPresent()){
            return col.get();
        }
        return table.getPK();
    }

    /**
     * Each column is aliased to its Java field, so result rows carry the same keys as entity maps.
     * The builder is returned unfinished so callers can append a WHERE clause.
     */
    public StringBuilder getSelectField(){
        TableInfo genTable = JdbConfigCache.TABLES_CACHE.get(tbName);
        StringBuilder sb = new StringBuilder("SELECT").append(" ");
        int i = 0;
        for(TableColumnInfo col : genTable.getColumns()) {
            if(i > 0) {
                sb.append(",");
            }
            sb.append(col.getColumnName()).append(" as ").append(col.getJavaField());
            i++;
        }

        sb.append(" ").append("FROM").append(" ").append(tbName);
        return  sb;
    }


    /**
     * Map keys are used directly as column names, not Java fields; clauses follow the map's
     * iteration order.
     */
    public String getAllEqSql(Map<String,Object> params){
        StringBuilder sb = getSelectField();
        sb.append(" ").append("WHERE").append(" ");
        int i = 0;
        Iterator<Map.Entry<String, Object>> it = params.entrySet().iterator();
        Map.Entry<String, Object> entry ;
        for(;it.hasNext(); ) {
            entry = it.next();
            if(i > 0) {
                sb.append(" ").append("and").append(" ");
            }

            if(entry.getValue() instanceof  String){
                sb.append(entry.getKey()).append("='").append(escape(entry.getValue())).append("'");
            } else if(entry.getValue() instanceof  Number ){
                sb.append(entry.getKey()).append("=").append(entry.getValue());
            } else {
                // A null value also lands here, because null is not an instance of String or
                // Number.
                throw new IllegalArgumentException("unsupported value type for column: " + entry.getKey());
            }

            i++;
        }
        if(i == 0) {
            // An empty map still yields valid SQL, WHERE 1=1, which matches every row.
            sb.append("1=1");
        }
        return sb.toString();

    }

}
