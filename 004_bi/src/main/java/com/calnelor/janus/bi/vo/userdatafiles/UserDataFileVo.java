/*
 * Lombok @Data bean for a user data file's table; unlike UserDataFileDetailVo it adds
 * datasourceInstanceName and has lastModifier instead of lastModifierId.
 */
package com.calnelor.janus.bi.vo.userdatafiles;

import java.util.Date;

import lombok.Data;

@Data
public class UserDataFileVo {

	private String id;

	private String tableName;

	private String tableDescription;

	private String datasourceInstanceId;

	private String datasourceInstanceName;

	private String lastModifier;

	private Date lastUpdateTime;

	private String fieldsMetaData;

	private String belongTenant;

	private String uniqueKeys;


}
