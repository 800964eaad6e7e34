package com.calnelor.janus.bi.service.sqlgen;

import com.calnelor.janus.bi.entity.sqlgen.FieldMeta;

import java.util.List;

/**
 * 字段生成SQL
 */
public interface SQLGenDDLService {
    /**
     * 创建表声明
     */
    String tableCreateSQL(String dialect, String tableName, List<FieldMeta> fieldMetas, List<String[]> uniqueKeyGroups);

    /**
     * 添加字段 sql
     */
    String columnAddSQL(String dialect, String tableName, FieldMeta fieldMeta);

    /**
     * 删除字段 sql
     */
    String columnDropSQL(String dialect, String tableName, String columnName);

    /**
     * 修改字段名 sql
     */
    String columnNameModifySQL(String dialect, String tableName, String oldColumnName, String newColumnName);

    /**
     * 修改字段声明 sql
     */
    String columnModifySQL(String dialect, String tableName, FieldMeta fieldMeta);

    /**
     * drop表 sql
     */
    String tableDropSQL(String dialect, String tableName);

    /**
     * 表注释
     */
    String tableCommentSQL(String dialect, String tableName, String tableComment);

    /**
     * 字段注释
     */
    String columnCommentSQL(String dialect, String tableName, String fieldName, String fieldComment);

}
