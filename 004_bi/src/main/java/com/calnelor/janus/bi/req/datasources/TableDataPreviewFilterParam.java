package com.calnelor.janus.bi.req.datasources;

import lombok.Data;

/**
 * 表数据预览过滤条件 (TableDataPreviewParam.filters; 无调用方读取字段)
 */
@Data
public class TableDataPreviewFilterParam {
}
