package com.calnelor.janus.db.manager.service;

import com.calnelor.janus.config.core.config.TableColumnInfo;

import java.util.List;
import java.util.Map;

/**
 * schema的表的信息查询
 */
public interface DataTableService {

    /**
     * 获取库表信息
     *
     * @param database schema code
     * @return 库的表
     */
    List<Map<String, Object>> tableList(String database);

    /**
     * 获取表的字段信息
     *
     * @param database schema code
     * @param tbName   表名称
     * @return 表的字段信息
     */
    List<TableColumnInfo> tableColumnList(String database, String tbName);

    /**
     * 获取schema 使用的磁盘大小 单位(M)
     *
     * @param database schema code
     * @return dataSize 与 indexSize
     */
    Map<String, Integer> queryschemalSize(String database);
}
