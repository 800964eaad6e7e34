/*
 * Holds one user data form record as mutable fields; Lombok @Data generates its accessors, equals,
 * hashCode and toString.
 */
package com.calnelor.janus.bi.dto.datasources;

import lombok.Data;

import java.util.Date;

@Data
public class UserDataFormDto {

    private String id;
    private String formName;
    private String datasourceInstanceId;
    private String tableName;
    private String formSetupJson;
    private String lastModifier;
    private Date lastUpdateTime;
    private String belongTenant;

}
