/*
 * Holds one table column's description, bound from JSON with unknown properties ignored, and
 * lazily derives that column's SQL select expression.
 */
package com.calnelor.janus.bridgehead.core.config;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import lombok.Data;

import org.apache.commons.lang3.StringUtils;

/**
 * 字段信息
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class TableColumnInfo {
  /**
   * 字段名称
   */
  private String columnName;

  /**
   * 字段描述
   */
  private String columnComment;

  /**
   * 字段类型
   */
  private String columnType;

  /**
   * JAVA类型
   */
  private String javaType;

  /**
   * JAVA字段名
   */
  private String javaField;

  /**
   * 是否主键
   */
  private boolean pk;

  /**
   * 是否自增字段
   */
  private boolean increment;

  /**
   * 是否为唯一键
   */
  private boolean unionKey;

  /**
   * SELECT
   */
  private String sqlSelect;

  /**
   * 是否字段映射 默认为true
   */
  private final boolean related = true;

  /**
   * The result is cached on the first call, so a value set beforehand is returned unchanged; for
   * example, columnName "user_id" with javaField "userId" gives "user_id AS userId".
   */
  public String getSqlSelect() {
    if(sqlSelect != null){
      return sqlSelect;
    }
    sqlSelect = columnName;
    // A blank javaField leaves just the column name, with no alias.
    if(StringUtils.isNotBlank(javaField))
      sqlSelect += (" AS " + javaField);
    return sqlSelect;
  }
}
