package com.calnelor.janus.commons.param;

import lombok.Data;

/**
 * 分页查询参数的父类 (无调用方读取字段)
 */
@Data
public class PageParam {
}
