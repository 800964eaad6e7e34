/*
 * Describes one database table: its columns, primary key, an optional child table with its
 * foreign-key name, and lookup caches. The columns are the source for everything else. The primary
 * key and both lookup maps are filled from them on first use and then reused, so the columns
 * should be complete before any lookup runs. Select lists and union-key sets are derived from the
 * same column list.
 */
package com.calnelor.janus.bridgehead.core.config;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import lombok.Data;
import lombok.ToString;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Unknown JSON properties are skipped when deserializing, so extra keys in the configuration don't
 * stop loading.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Data
@ToString
public class TableInfo {
    private String tableName;
    private String tableComment;
    private String className;
    private boolean enableUpdate;
    private TableInfo subTable;
    private TableColumnInfo pkColumn;
    private String subClassFieldName;
    private String subTableName;
    private String subTableFkName;
    private List<TableColumnInfo> columns;
    private Map<String, TableColumnInfo> javaFieldMap = new HashMap<>();
    private List<String> fields = new ArrayList<>();
    private Map<String, TableColumnInfo> columnMap = new HashMap<>();
    private List<TableColumnInfo> unionFields = null;

    /**
     * Returns the first column flagged as primary key and caches it. When no column is flagged the
     * result is null and the scan repeats on each call, so columns must be set until a key is
     * cached.
     */
    public TableColumnInfo getPK() {
        if (pkColumn != null) {
            return pkColumn;
        }
        for (TableColumnInfo cl : columns) {
            if (cl.isPk()) {
                pkColumn = cl;
                return pkColumn;
            }
        }
        return null;
    }

    public TableColumnInfo getColumn(String javaField) {
        // Built only while empty; a later column with the same Java field name replaces an earlier
        // one.
        if (javaFieldMap.isEmpty() && columns != null) {
            columns.forEach(col -> {
                TableColumnInfo info = javaFieldMap.put(col.getJavaField(), col);
            });
        }

        return javaFieldMap.get(javaField);
    }

    public List<String> getTbFieldNames() {

        // A preset field list wins; otherwise names are derived from columns on each call without
        // being stored.
        if(CollectionUtils.isNotEmpty(fields)){
            return fields;
        }

        return columns.stream().map(co -> co.getColumnName()).collect(Collectors.toList());
    }

    public TableColumnInfo getJavaField(String columnName) {
        if (columnMap.isEmpty() && columns != null) {
            columns.forEach(col -> {
                TableColumnInfo info = columnMap.put(col.getColumnName(), col);
            });
        }

        return columnMap.get(columnName);
    }

    public String chooseSelect(Predicate<TableColumnInfo> predicate) {
        // Example: key "id" and matching selects "name" and "age" give "id,name,age"; with no key,
        // "name,age"; with no matches, "id", or null if there is no key either.
        String pkSqlSelect = getPK() == null ? null : getPK().getColumnName();
        String fieldsSqlSelect = columns.stream()
                .filter(predicate)
                .map(i->i.getSqlSelect())
                .collect(Collectors.joining(","));

        if (StringUtils.isNotEmpty(pkSqlSelect) && StringUtils.isNotEmpty(fieldsSqlSelect)) {
            return pkSqlSelect + "," + fieldsSqlSelect;
        }

        if (StringUtils.isNotEmpty(fieldsSqlSelect)) {
            return fieldsSqlSelect;
        }

        return pkSqlSelect;
    }

    public List<TableColumnInfo> getUnionFields() {
        if(CollectionUtils.isNotEmpty(this.unionFields)){
            return this.unionFields;
        }

        // Union-key columns are collected in column order and returned when the stored list is
        // empty.
        List<TableColumnInfo> unionFields = new ArrayList<>();
        for(TableColumnInfo column : getColumns()){
            if(column.isUnionKey()){
                unionFields.add(column);
            }
        }
        return unionFields;
    }
}
