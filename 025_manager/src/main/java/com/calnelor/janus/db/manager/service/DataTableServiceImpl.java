/*
 * Reads MySQL schema metadata through a JdbcTemplate, using SQL built by MySqlQuerySQL. It returns
 * the table list as raw row maps, column details as TableColumnInfo objects, and schema disk usage
 * as a map with dataSize and indexSize. The template must be set through the constructor or the
 * Lombok-generated setter before any query runs.
 */
package com.calnelor.janus.db.manager.service;

import com.calnelor.janus.config.core.config.TableColumnInfo;
import com.calnelor.janus.db.manager.common.MySqlQuerySQL;
import com.calnelor.janus.db.manager.common.StringUtils;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Data;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.util.CollectionUtils;

/**
 * 获取 schema 库表信息
 *
 */
@Data
public class DataTableServiceImpl implements DataTableService {

    JdbcTemplate jdbcTemplate;

    public DataTableServiceImpl(){}

    public DataTableServiceImpl(JdbcTemplate jdbcTemplate) {
        this.jdbcTemplate = jdbcTemplate;
    }

    @Override
    public List<Map<String, Object>> tableList(String schema) {
        List<Map<String, Object>> tables = jdbcTemplate.queryForList(MySqlQuerySQL.tablesSql(schema));
        return tables;
    }

    @Override
    public List<TableColumnInfo> tableColumnList(String schema, String tbName) {
        List<Map<String, Object>> columns = jdbcTemplate.queryForList(MySqlQuerySQL.tablesColumnSql(schema, tbName));
        // An empty result gives a new empty list, so callers never get null here.
        if (CollectionUtils.isEmpty(columns)) {
            return new ArrayList<>();
        }
        List<TableColumnInfo> columnList = new ArrayList<>();
        columns.forEach(col -> {
            TableColumnInfo colDto = new TableColumnInfo();
            colDto.setColumnName((String) col.get("columnName"));
            colDto.setColumnType((String) col.get("columnType"));
            // Each flag is true only when the value is the String "1"; null, "0" or a value that
            // is not a String all give false.
            colDto.setPk("1".equals(col.get("pk")));
            colDto.setJavaType((String) col.get("javaType"));
            colDto.setIncrement("1".equals(col.get("increment")));
            columnList.add(colDto);
            // This field is set after the add but still reaches the list, which holds the same
            // object; its value comes from the column name through toCamelCase.
            colDto.setJavaField(StringUtils.toCamelCase(colDto.getColumnName()));
        });

        return columnList;
    }

    @Override
    public Map<String, Integer> queryschemalSize(String schema) {
        // queryForObject expects exactly one row and throws when there are none or several.
        // Because getInt reads SQL NULL as 0, a NULL size comes back as 0 rather than null.
        Map<String, Integer> schemaSizeMap = jdbcTemplate.queryForObject(MySqlQuerySQL.schemaSizeSql(schema), new RowMapper<Map<String, Integer>>() {
            @Override
            public Map<String, Integer> mapRow(ResultSet rs, int rowNum) throws SQLException {
                Map<String, Integer> sizeMap = new HashMap<>();
                sizeMap.put("dataSize", rs.getInt("dataSize"));
                sizeMap.put("indexSize", rs.getInt("indexSize"));
                return sizeMap;
            }
        });
        return schemaSizeMap;
    }
}
