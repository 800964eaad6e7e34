/*
 * Carries one data source instance between layers. Lombok generates accessors, equals, hashCode,
 * constructors and a builder, and toBuilder copies an instance with chosen fields changed.
 */
package com.calnelor.janus.bi.dto.datasources;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 数据源实例DTO
 */
@Builder(toBuilder = true)
@AllArgsConstructor
@NoArgsConstructor
@Data
public class DataSourceInstanceDto {

	/**
	 * String identifier; the other data source DTOs link to an instance through their
	 * datasourceInstanceId field.
	 */
	private String id;

	/** 数据源名称 */
	private String name;

	/** 类型 */
	private String type;

	/** Jdbc Type */
	private String jdbcType;

	/** 是否可用 */
	private Boolean available;

	/** 创建人 */
	private String creator;

	/** 所属平台 */
	private String belongPlatform;

	/** 所属租户 */
	private String belongTenant;

}
