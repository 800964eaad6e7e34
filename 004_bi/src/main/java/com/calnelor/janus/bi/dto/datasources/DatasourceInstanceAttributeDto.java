/*
 * Holds one key/value attribute of a data source instance, with both parts stored as strings.
 * Lombok supplies accessors, constructors and a builder that can copy an instance.
 */
package com.calnelor.janus.bi.dto.datasources;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 数据源实例属性DTO
 */
@Builder(toBuilder = true)
@AllArgsConstructor
@NoArgsConstructor
@Data
public class DatasourceInstanceAttributeDto {

	private String id;

	/** 对应DataSource实例ID */
	private String datasourceInstanceId;

	/** key */
	private String attributeKey;

	/** value */
	private String attributeVal;

}
