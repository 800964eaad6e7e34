/*
 * Fluent select-list contract where Children is the implementing type, returned by each select so
 * calls chain; columns are chosen by name or by a predicate over column metadata.
 */
package com.calnelor.janus.db.manager.condition.query;

import com.calnelor.janus.bridgehead.core.config.TableColumnInfo;

import java.io.Serializable;
import java.util.function.Predicate;

/**
 * @Description 定义QueryWrapper构造接口
 */
public interface Query<Children> extends Serializable {


    Children select(String... columns);

    Children select(Predicate<TableColumnInfo> predicate);


    Children select(String tableName, Predicate<TableColumnInfo> predicate);

    String getSqlSelect();

}
