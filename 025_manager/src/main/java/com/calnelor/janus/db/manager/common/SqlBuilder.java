/*
 * Builds SQL strings for one table, named at construction, reading its column metadata from
 * JdbConfigCache on each call. The select and by-id queries use positional ? markers, while the
 * insert and update statements use :javaField named markers, so callers must bind values in the
 * matching style. Every method expects the table to be in the cache; a missing entry makes the
 * lookup return null and the call fail with a NullPointerException.
 */
package com.calnelor.janus.db.manager.common;

import com.calnelor.janus.config.core.config.TableColumnInfo;
import com.calnelor.janus.config.core.config.TableInfo;
import com.calnelor.janus.db.manager.cache.JdbConfigCache;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SqlBuilder {

    private static final Logger log = LoggerFactory.getLogger(SqlBuilder.class);

    private String tbName;

    public SqlBuilder(String tbName){
        this.tbName = tbName;
    }

    /**
     * Union keys whose entity value is null or blank are skipped, so the number of ? markers
     * equals the number of non-blank values, and the caller must bind those same values in
     * union-field order.
     */
    public String queryByUnionKey(Map<String,Object> entity){
        StringBuilder sb = getSelectField();
        TableInfo genTable = JdbConfigCache.TABLES_CACHE.get(tbName);
        List<TableColumnInfo> unionKeys = genTable.getUnionFields();
        sb.append(" WHERE ");
        int i = 0;
        for(TableColumnInfo column:unionKeys){
            Object fieldValue = entity.get(column.getJavaField());
            if(fieldValue==null|| StringUtils.isBlank(fieldValue.toString())){
                continue;
            }
            if(i>0){
                sb.append(" AND ");
            }
            sb.append(column.getColumnName()).append("=?");
            i++;
        }
        return sb.toString();
    }

    /**
     * Returns null when the table has no union fields. The entity is read by Java field name, but
     * the result is keyed by column name, and null values are kept as entries.
     */
    public static Map<String,Object> getUnionKV(String tableName,Map<String,Object> entity){
        TableInfo genTable = JdbConfigCache.TABLES_CACHE.get(tableName);
        List<TableColumnInfo> unionKeys = genTable.getUnionFields();
        if(CollectionUtils.isEmpty(unionKeys)){
            return null;
        }
        Map<String, Object> unionKVMap = new HashMap<>();
        for(TableColumnInfo column:unionKeys){
            Object val = entity.get(column.getJavaField());
            unionKVMap.put(column.getColumnName(),val);
        }
        return unionKVMap;
    }

    /**
     * Primary keys that auto-increment are left out so the database assigns them: for table t with
     * an auto id and a name column, the result is INSERT INTO t(name)VALUES(:name).
     */
    public String getSaveSql(Map<String,Object> entity){
        TableInfo genTable = JdbConfigCache.TABLES_CACHE.get(tbName);
        StringBuilder sb = new StringBuilder("INSERT INTO ").append(tbName).append("(");
        StringBuilder valSb = new StringBuilder("VALUES(");
        int i =0;
        for(TableColumnInfo column:genTable.getColumns()){
            //主键且自增的忽略
            if(column.isPk() && column.isIncrement()){
                continue;
            }
            if(i!=0){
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
     * Unlike getSaveSql, every column is included, the auto-increment key as well, so each batch
     * row must supply all fields.
     */
    public String getBatchSaveSql(){
        TableInfo genTable = JdbConfigCache.TABLES_CACHE.get(tbName);
        StringBuilder sb = new StringBuilder("INSERT INTO ").append(tbName).append("(");
        StringBuilder valSb = new StringBuilder("VALUES(");
        int i =0;
        for(TableColumnInfo column:genTable.getColumns()){
            if(i!=0){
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
     * 根据实体主键信息获取更新SQL
     * @param entity
     * @return
     */
    public String getUpdateByJPK(Map<String, Object> entity){
        // Appends a primary-key condition to the SET list from getUpdateSql; the entity must
        // therefore hold the key under its Java field name for binding.
        StringBuilder sb = getUpdateSql(entity);
        TableColumnInfo pk = getPkField();
        sb.append(" ").append("WHERE").append(" ").append(pk.getColumnName()).append("=:").append(pk.getJavaField());
        return sb.toString();
    }

    /**
     * Key and union-key columns are never updated, and columns whose entity value is null are
     * omitted, so null cannot be written this way: the entity {name:"a", age:null} gives UPDATE t
     * SET name=:name.
     */
    private StringBuilder getUpdateSql(Map<String, Object> entity){
        TableInfo genTable = JdbConfigCache.TABLES_CACHE.get(tbName);
        StringBuilder sb = new StringBuilder("UPDATE");
        sb.append(" ").append(genTable.getTableName()).append(" ").append("SET").append(" ");
        int i = 0;
        Object value;
        for(TableColumnInfo column:genTable.getColumns()){
            if(column.isPk() || column.isUnionKey()){
                continue;
            }
            value = entity.get(column.getJavaField());
            if(value==null){
                continue;
            }
            if(i>0){
                sb.append(",");
            }
            sb.append(column.getColumnName()).append("=:").append(column.getJavaField());
            i++;
        }
        return sb;
    }

    /**
     * Unlike queryByUnionKey, every union key goes into the WHERE clause whether or not the entity
     * holds a value for it.
     */
    public String getUpdateByUK(Map<String, Object> entity){
        StringBuilder sb = getUpdateSql(entity);
        TableInfo table = JdbConfigCache.TABLES_CACHE.get(tbName);
        List<TableColumnInfo> unionKeys = table.getUnionFields();
        sb.append(" ").append("WHERE").append(" ");
        int i = 0;
        for(TableColumnInfo col:unionKeys){
            if(i>0){
                sb.append(" ").append("AND").append(" ");
            }
            sb.append(col.getColumnName()).append("=:").append(col.getJavaField());
            i++;
        }
        return sb.toString();
    }

    public String getByIdPreparesql(){
        TableColumnInfo pk = getPkField();
        StringBuilder sb = getSelectField();
        sb.append(" ").append("WHERE").append(" ").append(pk.getColumnName()).append("=?");
        return sb.toString();
    }

    /**
     * A column named exactly janus_id (case-sensitive) takes priority over the table's declared
     * primary key.
     */
    public TableColumnInfo getPkField(){
        TableInfo table = JdbConfigCache.TABLES_CACHE.get(tbName);
        Optional<TableColumnInfo> col = table.getColumns().stream()
                .filter(f->"janus_id".equals(f.getColumnName())).findFirst();
        if(col.isPresent()){
            return col.get();
        }
        return table.getPK();
    }

    /**
     * Returns the builder so that callers can append a WHERE clause; each column is aliased to its
     * Java field name, so result rows are keyed by field names.
     */
    public StringBuilder getSelectField(){
        TableInfo genTable = JdbConfigCache.TABLES_CACHE.get(tbName);
        StringBuilder sb = new StringBuilder("SELECT").append(" ");
        int j = 0;
        for(TableColumnInfo col:genTable.getColumns()){
            if(j>0){
                sb.append(",");
            }
            sb.append(col.getColumnName()).append(" as ").append(col.getJavaField());
            j++;
        }
        sb.append(" ").append("FROM").append(" ").append(tbName);
        return sb;
    }

    /**
     * Inlines literal values instead of binding them: keys must name a table column, strings are
     * escaped and quoted, numbers are appended through toString, and any other value, null
     * included, throws IllegalArgumentException. For example, O'Brien is written as 'O''Brien'.
     */
    public String getAllEqSql(Map<String, Object> params){
        StringBuilder sb = getSelectField();
        sb.append(" ").append("WHERE").append(" ");
        int i = 0;
        for(Map.Entry<String, Object> entry:params.entrySet()){
            // Keys are checked before anything is appended, so an unknown key never reaches the
            // SQL text.
            if(!isColumnName(entry.getKey())){
                throw new IllegalArgumentException("unknown column: " + entry.getKey());
            }
            if(i>0){
                sb.append(" ").append("and").append(" ");
            }
            if(entry.getValue() instanceof String){
                // escape the literal so the value cannot leave the quotes
                String escaped = ((String) entry.getValue()).replace("\\", "\\\\").replace("'", "''");
                // Backslashes are doubled and single quotes doubled, so a\'b becomes a\\''b inside
                // the quotes.
                sb.append(entry.getKey()).append("='").append(escaped).append("'");
            }else if(entry.getValue() instanceof Number){
                sb.append(entry.getKey()).append("=").append(entry.getValue());
            }else{
                throw new IllegalArgumentException("unsupported value type for column: " + entry.getKey());
            }
            i++;
        }
        return sb.toString();
    }

    /**
     * Column names are compared case-insensitively against the cached columns, and null never
     * matches.
     */
    private boolean isColumnName(String name){
        if(name==null){
            return false;
        }
        TableInfo genTable = JdbConfigCache.TABLES_CACHE.get(tbName);
        return genTable.getColumns().stream()
                .anyMatch(c->name.equalsIgnoreCase(c.getColumnName()));
    }

    public String getTbName() {
        return tbName;
    }
}
