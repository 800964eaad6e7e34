/*
 * Renders DDL statements as strings through jOOQ for a dialect chosen per call via JooqUtils:
 * create and drop table, add, drop, rename and retype a column, and table and column comments.
 * Each method only renders SQL with getSQL and does not execute it. Column definitions come from
 * getJooqField, which maps a FieldMeta's type and format through getJooqDataType and is shared by
 * table creation and column addition. Column retyping reuses only the type mapping, without
 * defaults or identity.
 */
package com.calnelor.janus.bi.service.sqlgen.impl;

import com.google.common.collect.Lists;
import com.calnelor.janus.bi.entity.sqlgen.FieldMeta;
import com.calnelor.janus.bi.entity.sqlgen.FieldType;
import com.calnelor.janus.bi.service.sqlgen.SQLGenDDLService;
import com.calnelor.janus.bi.utils.JooqUtils;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.jooq.Constraint;
import org.jooq.CreateTableConstraintStep;
import org.jooq.DataType;
import org.jooq.Field;
import org.jooq.impl.DSL;
import org.jooq.impl.SQLDataType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 字段生成SQL
 */
@Service
public class SQLGenDDLServiceImpl implements SQLGenDDLService {

    private static final Logger log = LoggerFactory.getLogger(SQLGenDDLServiceImpl.class);

    @Override
    public String tableCreateSQL(String dialect, String tableName, List<FieldMeta> fieldMetas, List<String[]> uniqueKeyGroups) {
        // Columns are rendered in the order of fieldMetas; constraints are attached afterwards in
        // a separate step.
        CreateTableConstraintStep constraintStep = JooqUtils.getDSLContext(dialect).createTable(tableName).columns(fields(fieldMetas));
        List<Constraint> constraints = Lists.newArrayList();
        // Every field flagged primary goes into one composite key named pk_ plus the table name;
        // with none flagged no primary key is emitted.
        String[] primaryKeys = getPrimaryKeys(fieldMetas);
        if (ArrayUtils.isNotEmpty(primaryKeys)) {
            constraints.add(DSL.constraint("pk_" + tableName).primaryKey(primaryKeys));
        }
        if (CollectionUtils.isNotEmpty(uniqueKeyGroups)) {
            for (String[] uniqueKeyGroup : uniqueKeyGroups) {
                // Null or empty groups are skipped so no unique constraint without columns is
                // emitted; each remaining group becomes one constraint.
                if(ArrayUtils.isEmpty(uniqueKeyGroup)){
                    continue;
                }
                String uniqueKey = genUniqueKeyName(tableName, uniqueKeyGroup);
                constraints.add(DSL.constraint(uniqueKey).unique(uniqueKeyGroup));
            }
        }
        // Constraints are attached only when at least one exists, e.g. no primary flag and no
        // unique groups gives a bare column list.
        if (CollectionUtils.isNotEmpty(constraints)) {
            constraintStep = constraintStep.constraints(constraints);
        }
        return constraintStep.getSQL();
    }

    /**
     * Joins the table and column names with underscores, e.g. table t with group {a, b} builds
     * unique_t_a_b_ and the trailing underscore is then cut to give unique_t_a_b.
     */
    private String genUniqueKeyName(String tableName, String[] uniqueKeyGroup) {
        String uniqueKey = "unique_"+tableName + "_";
        for (String realName : uniqueKeyGroup) {
            uniqueKey += realName + "_";
        }
        uniqueKey = uniqueKey.substring(0, uniqueKey.length() - 1);
        return uniqueKey;
    }

    /**
     * Names are collected in list order, which sets the column order of the primary key.
     */
    private String[] getPrimaryKeys(List<FieldMeta> fieldMetas){
        List<String> primaryKeys = Lists.newArrayList();
        for(FieldMeta field : fieldMetas){
            if(field.isPrimaryFlag()){
                primaryKeys.add(field.getFieldName());
            }
        }
        return primaryKeys.toArray(new String[primaryKeys.size()]);
    }

    private List<Field<String>> fields(List<FieldMeta> fieldMetas){
        List<Field<String>> retFields = Lists.newArrayList();
        for(FieldMeta fieldBuilder : fieldMetas){
            retFields.add(getJooqField(fieldBuilder));
        }
        return retFields;
    }

    /**
     * Starts from the mapped type, then adds a default only when one is set and identity only when
     * the field is marked auto-increment.
     */
    private Field getJooqField(FieldMeta fieldMeta){
        DataType dataType = getJooqDataType(fieldMeta.getFieldType(), fieldMeta.getDataFormat());
        if (fieldMeta.getDefaultValue() != null) {
            dataType = dataType.defaultValue(fieldMeta.getDefaultValue());
        }
        if(fieldMeta.isAutoIncrement()){
            dataType = dataType.identity(true);
        }
        return DSL.field(fieldMeta.getFieldName(), dataType);
    }

    /**
     * Only LONG, NUMERIC, TIMESTAMP and BOOLEAN get their own SQL type; every other field type
     * becomes VARCHAR.
     */
    private DataType getJooqDataType(FieldType fieldType, String dataFormat){
        switch (fieldType) {
            case LONG:
                return SQLDataType.BIGINT;
            case NUMERIC:
                // Precision is fixed at 18 and dataFormat gives the scale, e.g. "2" yields
                // NUMERIC(18, 2); a null or non-integer format throws NumberFormatException here,
                // as this branch has no fallback.
                return SQLDataType.NUMERIC(18, Integer.parseInt(dataFormat));
            case TIMESTAMP:
                return SQLDataType.TIMESTAMP;
            case BOOLEAN:
                return SQLDataType.BOOLEAN;
            default:
                // dataFormat is read as the VARCHAR length, e.g. "64" gives VARCHAR(64); when it
                // is null or not an integer the warning is logged and the length stays 255.
                int varcharLength = 255;
                try {
                    varcharLength = Integer.parseInt(dataFormat);
                } catch (Exception e) {
                    log.warn("数据格式为空, 转为字符串默认长度为{}", varcharLength, e);
                }
                return SQLDataType.VARCHAR.length(varcharLength);
        }
    }

    @Override
    public String columnAddSQL(String dialect, String tableName, FieldMeta fieldMeta) {
        // Uses the same column builder as table creation, so a default or auto-increment on the
        // FieldMeta carries into the added column.
        return JooqUtils.getDSLContext(dialect).alterTable(tableName).addColumn(getJooqField(fieldMeta)).getSQL();
    }

    @Override
    public String columnDropSQL(String dialect, String tableName, String columnName) {
        return JooqUtils.getDSLContext(dialect).alterTable(tableName).dropColumn(columnName).getSQL();
    }

    @Override
    public String columnNameModifySQL(String dialect, String tableName, String oldColumnName, String newColumnName) {
        return JooqUtils.getDSLContext(dialect).alterTable(tableName).renameColumn(oldColumnName).to(newColumnName).getSQL();
    }

    @Override
    public String columnModifySQL(String dialect, String tableName, FieldMeta fieldMeta) {
        // Only the data type is set here; a default value or auto-increment on the FieldMeta is
        // not applied.
        return JooqUtils.getDSLContext(dialect).alterTable(tableName).alterColumn(fieldMeta.getFieldName()).set(
                getJooqDataType(fieldMeta.getFieldType(), fieldMeta.getDataFormat())).getSQL();
    }

    @Override
    public String tableDropSQL(String dialect, String tableName) {
        // Renders a plain drop of the named table.
        return JooqUtils.getDSLContext(dialect).dropTable(tableName).getSQL();
    }

    @Override
    public String tableCommentSQL(String dialect, String tableName, String tableComment) {
        return JooqUtils.getDSLContext(dialect).commentOnTable(tableName).is(tableComment).getSQL();
    }

    @Override
    public String columnCommentSQL(String dialect, String tableName, String fieldName, String fieldComment) {
        // The column reference is built as one plain SQL string, table.column, so both names
        // appear in the statement exactly as passed.
        return JooqUtils.getDSLContext(dialect).commentOnColumn(DSL.field(tableName + "." + fieldName))
                .is(fieldComment).getSQL();
    }
}
