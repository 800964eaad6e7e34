package com.calnelor.janus.flow.logic.model;

import java.io.Serializable;

/**
 * api 调用参数（HandlerConfig 的字段类型）
 */
public class ApiConfig implements Serializable {
    private static final long serialVersionUID = 1L;
}
