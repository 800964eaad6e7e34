/*
 * Accumulates a comma-separated select list for one cached table, starting from all of its fields
 * or from given columns and then extended by select calls. Table metadata comes from
 * JdbConfigCache, so the table must be cached first, or getTbInfo returns null and building throws
 * NullPointerException.
 */
package com.calnelor.janus.db.manager.condition.query;

import com.calnelor.janus.bridgehead.core.config.TableColumnInfo;
import com.calnelor.janus.bridgehead.core.config.TableInfo;
import com.calnelor.janus.db.manager.cache.JdbConfigCache;
import com.calnelor.janus.db.manager.condition.AbstractWrapper;

import java.util.function.Predicate;

import org.apache.commons.lang3.ArrayUtils;

/**
 * @Description sql查询构造器
 */
public class QueryWrapper extends AbstractWrapper<QueryWrapper> implements Query<QueryWrapper> {

    private String tableName;

    private StringBuilder selectSql = new StringBuilder();


    /**
     * Starts with every field from getTbFieldNames, so later select calls add to this list rather
     * than replacing it.
     */
    public QueryWrapper(String tbName){
        super.initNeed();
        this.tableName = tbName;
        buildSelectSql();
    }


    @Override
    public QueryWrapper select(String... columns) {
        if(ArrayUtils.isNotEmpty(columns)){
            if (selectSql.length() > 0) {
                selectSql.append(",");
            }
             selectSql.append(String.join(",",columns));
        }
        return typedThis;
    }



    private void buildSelectSql(){
        TableInfo table = JdbConfigCache.getTbInfo(tableName);

        selectSql.append(String.join(",",table.getTbFieldNames()));
    }



    /**
     * Given columns are used in place of the table's full field list; with none given, it falls
     * back to all fields.
     */
    public QueryWrapper(String tbName,String...columnName){
        this.tableName = tbName;
        if(ArrayUtils.isNotEmpty(columnName)){
        selectSql.append(String.join(",",columnName));
        }else {
            buildSelectSql();
        }
    }


    @Override
    public QueryWrapper select(Predicate<TableColumnInfo> predicate) {
        return select(tableName,predicate);
    }

    @Override
    public QueryWrapper select(String tableName, Predicate<TableColumnInfo> predicate) {

        // Switches the wrapper to the named table and appends whatever chooseSelect returns for
        // the predicate.
        this.tableName = tableName;
        selectSql.append(JdbConfigCache.getTbInfo(tableName).chooseSelect(predicate));
        return typedThis;
    }

    @Override
    public String getSqlSelect(){
        return selectSql.toString();
    }
}
