/*
 * Holds one dataset table of a data source, pairing its real table name with a display name.
 */
package com.calnelor.janus.bi.dto.datasources;

import lombok.Data;

@Data
public class DatasourceDatasetDetailDto {

	/**
	 * Primitive long, so it reads 0 until it is set.
	 */
	private long id;

	private String mstId;

	/** datasource 的 ID */
	private String datasourceInstanceId;

	/** 真实表名 */
	private String tableRealName;

	/** 展示表名（用于展示实际业务含义） */
	private String tableShowName;

}
