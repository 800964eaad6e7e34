/*
 * Describes a join between a left and a right table of one data source instance, with its join
 * type and last update time.
 */
package com.calnelor.janus.bi.dto.datasources;

import java.util.Date;

import lombok.Data;

/**
 * 数据集表关联
 */
@Data
public class TableRelationDto {

	private long id;

	/** 数据源实例 */
	private String datasourceInstanceId;

	/** 左表 */
	private String leftSideTable;

	/** 右表 */
	private String rightSideTable;

	/** join 方式 */
	private String joinType;

	/** 最后一次更新时间 */
	private Date lastUpdateTime;

}
