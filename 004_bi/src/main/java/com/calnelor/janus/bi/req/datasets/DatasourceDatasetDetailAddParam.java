/*
 * Request to add dataset details for one datasource instance, listing tables or setting the all
 * flag.
 */
package com.calnelor.janus.bi.req.datasets;

import com.calnelor.janus.bi.vo.datasource.TableVo;

import java.util.List;

import javax.validation.constraints.NotEmpty;

import lombok.Data;

@Data
public class DatasourceDatasetDetailAddParam {

	private boolean all;

	/**
	 * Bean validation rejects a null or empty instance id.
	 */
	@NotEmpty(message = "数据库实例不能为空")
	private String datasourceInstanceId;
	private List<TableVo> details;

}
