package com.calnelor.janus.message.common.dto;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import lombok.Data;

/**
 * REST 处理节点推给订阅方地址的请求
 */
@Data
public class RestRequest implements Serializable {
    private static final long serialVersionUID = 1L;
    private String uniqueId;
    private Map<String, String> properties = new HashMap<>();
    private String content;
    private long sentTime;
}
