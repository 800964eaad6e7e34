/*
 * Contract for delivering a batch of rows, each row a column-name-to-value map.
 */
package com.calnelor.janus.dbsyn.handle;

import java.util.List;
import java.util.Map;

/**
 * 数据同步处理接口
 */
public interface DataBatchHandler {

    public boolean doHandler(List<Map<String,Object>> datas);

}
