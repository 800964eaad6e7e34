package com.calnelor.janus.bi.rep;

import lombok.Data;

/**
 * 表信息 (DatasourceTableRelationDao.getRelationTable 的结果; 其 mapper 语句不在仓库中, 无调用方读取字段)
 */
@Data
public class TableInfoResultBean {
}
