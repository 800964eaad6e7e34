/*
 * Reads database metadata through JdbcTemplate, using SQL text that MySqlQuerySQL builds for a
 * schema or a table. tableList returns the names as strings. tableColumnList turns each metadata
 * row into a TableColumnInfo with name, type, key and auto-increment flags, plus a Java field name
 * derived from the column name.
 */
package com.calnelor.janus.db.manager.service;

import com.calnelor.janus.bridgehead.core.config.TableColumnInfo;
import com.calnelor.janus.db.manager.common.MySqlQuerySQL;
import com.calnelor.janus.db.manager.common.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class DataTableServiceImpl implements DataTableService {

  /**
   * Injected by Spring when the bean is built through the no-argument constructor; the other
   * constructor sets it directly.
   */
  @Autowired
  JdbcTemplate jdbcTemplate;

  public DataTableServiceImpl(){}
  public DataTableServiceImpl(JdbcTemplate jdbcTemplate) {
    this.jdbcTemplate = jdbcTemplate;
  }

  @Override
  public List<String> tableList(String schema) {
    // queryForList with String.class expects each result row to hold exactly one column.
    List<String> tables = jdbcTemplate.queryForList(MySqlQuerySQL.tablesSql(schema), String.class);
    return tables;
  }

  @Override
  public List<TableColumnInfo> tableColumnList(String schema, String tbName) {
    // Each row is a map keyed by the query's column aliases: columnName, columnType, pk, javaType
    // and increment.
    List<Map<String, Object>> columns = jdbcTemplate.queryForList(MySqlQuerySQL.tablesColumnSql(schema, tbName));
    if (CollectionUtils.isEmpty(columns)) {
      // No rows give a new empty list, never null.
      return new ArrayList<>();
    }
    List<TableColumnInfo> columnList = new ArrayList<>();
    columns.forEach(col -> {
      TableColumnInfo colDto = new TableColumnInfo();
      colDto.setColumnName((String) col.get("columnName"));
      colDto.setColumnType((String) col.get("columnType"));
      // The flag is true only when the value equals the string "1". Any other value, including
      // null, gives false.
      colDto.setPk("1".equals(col.get("pk")));
      colDto.setJavaType((String) col.get("javaType"));
      colDto.setIncrement("1".equals(col.get("increment")));
      columnList.add(colDto);
      // The object was already added to the list, so setting the field here still shows in the
      // result.
      colDto.setJavaField(StringUtils.toCamelCase(colDto.getColumnName()));
    });
    return columnList;
  }
}
