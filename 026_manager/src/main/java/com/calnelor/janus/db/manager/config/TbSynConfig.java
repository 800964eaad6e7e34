/*
 * Binds one table's sync settings from JSON. Unknown properties are ignored and Lombok generates
 * the accessors, equals and toString.
 */
package com.calnelor.janus.db.manager.config;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.calnelor.janus.bridgehead.core.config.TableInfo;

import java.util.Map;

import lombok.Data;

@JsonIgnoreProperties(ignoreUnknown = true)
@Data
public class TbSynConfig {

  /**
   * Codes stored in dealType.
   */
  public static final String DEAL_TYPE_API = "1";
  public static final String DEAL_TYPE_RMQ = "3";

  public TbSynConfig(){}

  /**
   * Names the table; every other field keeps its default, including dealType set to the API code.
   */
  public TbSynConfig(String tbName){
    this.tbName = tbName;
  }

  private String tbName;

  /**
   * A new instance starts with the API code "1" unless JSON or a setter replaces it.
   */
  private String dealType = DEAL_TYPE_API;

  /**
   * 地址
   */
  private String hostUrl;

  /**
   * 请求 方法
   */
  private String requestMethod;

  private String action;

  private Map<String, String> headers;

  private TableInfo genTable;
}
