package com.calnelor.janus.bridgehead.core.config;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import lombok.Data;

import java.io.Serializable;

/**
 * 消息事件的处理配置
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class MsgEventConfig implements Serializable {
  /**
   * The dealType codes are compared as strings. Fields that belong to other deal types are left
   * null.
   */
  public final static String DEALTYPE_HTTP_API = "1";
  public final static String DEALTYPE_DB = "2";
  public final static String DEALTYPE_RMQ = "3";
  /**
   * 事件标识
   */
  private String requestName;
  /**
   * 处理方式：
   * 1 http api
   * 2 存储到数据库表
   * 3 投递 rmq
   */
  private String dealType;
  private String url;         // 处理方式=1 才有值

  private String exchange;    // 处理方式=3 才有值
  private String queueName;   // 处理方式=3 才有值
  private int priority;

  private TableInfo genTable; // 处理方式=2 才有值

  private String etExpression; // 处理方式=2 才有值
}
