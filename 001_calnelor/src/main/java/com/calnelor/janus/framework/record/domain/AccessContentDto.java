package com.calnelor.janus.framework.record.domain;

import java.util.Map;

import lombok.Data;

/**
 * 访问记录的请求内容 (json 存于 access content 表, 重试时回放)
 */
@Data
public class AccessContentDto {

  private String requestBody;

  private Map<String, String> requestHeader;

  private Map<String, Object> requestParam;

}
