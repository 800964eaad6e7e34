/*
 * Contract for listing a schema's table names and describing the columns of one table.
 */
package com.calnelor.janus.db.manager.service;

import com.calnelor.janus.bridgehead.core.config.TableColumnInfo;

import java.util.List;

public interface DataTableService {

    List<String> tableList(String schema);

    List<TableColumnInfo> tableColumnList(String schema,  String tbName);
}
