/*
 * Carries one user data file's table details as a Lombok @Data bean with generated accessors,
 * equals, hashCode and toString.
 */
package com.calnelor.janus.bi.vo.userdatafiles;

import java.util.Date;

import lombok.Data;

@Data
public class UserDataFileDetailVo {

	private String id;

	private String tableName;

	private String tableDescription;

	private String datasourceInstanceId;

	private String lastModifierId;

	private Date lastUpdateTime;

	private String fieldsMetaData;

	private String belongTenant;

	private String uniqueKeys;

}
