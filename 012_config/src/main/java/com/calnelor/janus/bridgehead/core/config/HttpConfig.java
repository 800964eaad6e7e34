package com.calnelor.janus.bridgehead.core.config;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * HttpConfig
 *
 */
@ConfigurationProperties(prefix = "janus")
@Component
@Data
public class HttpConfig {

  /**
   * Each field binds from properties under the janus prefix, such as janus.janusUrl or
   * janus.janus-url.
   */
  private String janusUrl;        // 提供服务的 url
  private String fetchConfigAction;  // 拉取配置地址
  private String authentication;  // 认证格式
  private String uploadSynTBAction;  // 同步表信息上传 action
  private String monitorUploadAction;  // 监控上传 action
  private String acceptStatics;  // 业务统计上传 action
}
