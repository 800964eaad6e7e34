package com.calnelor.janus.bi.rep;

import lombok.Data;

/**
 * 查询结果数据 (QueryResultResponse.getDataBean 的类型; 无调用方读取字段)
 */
@Data
public class DataBean {
}
