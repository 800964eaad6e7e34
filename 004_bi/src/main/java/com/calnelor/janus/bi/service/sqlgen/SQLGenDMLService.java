package com.calnelor.janus.bi.service.sqlgen;

import com.calnelor.janus.bi.entity.sqlgen.FieldValueBean;
import com.calnelor.janus.bi.entity.sqlgen.SQLCondition;

import java.util.List;

/**
 * 字段生成SQL
 */
public interface SQLGenDMLService {

    /**
     * 记录存在否
     *
     * @param dialect 类型
     * @param tableRealName 表名
     * @param conditions 条件
     */
    String recordExistsSQL(String dialect, String tableRealName, List<SQLCondition> conditions);

    /**
     * 记录插入
     *
     * @param dialect 类型
     * @param tableRealName 表名
     * @param fieldValues 值
     */
    String recordInsertSQL(String dialect, String tableRealName, List<FieldValueBean> fieldValues);

    /**
     * 记录更新
     *
     * @param dialect 类型
     * @param tableRealName 表名
     * @param fieldValues 值
     * @param conditions 条件
     */
    String recordUpdateSQL(String dialect, String tableRealName, List<FieldValueBean> fieldValues, List<SQLCondition> conditions);


}
