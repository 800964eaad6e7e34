package com.calnelor.janus.bi.entity.datasource;

import java.util.Map;

/**
 * 数据源-钉钉预警 指标
 */
public interface IDingMessageMetric {

    /**
     * 获取数据源 相关指标,用于钉钉消息
     */
    Map<String,String> getDingMessageMetrics() throws Exception;
}
