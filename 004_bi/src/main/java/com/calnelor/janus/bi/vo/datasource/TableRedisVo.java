/*
 * Lombok data holder describing a table: datasource id, comment, full path and suffix,
 * first-line-as-header flag, field list and real table name.
 */
package com.calnelor.janus.bi.vo.datasource;

import com.calnelor.janus.bi.req.datasources.FieldsParam;

import java.util.List;

import lombok.Data;

@Data
public class TableRedisVo {
    private String dsId;

    private String tableComment;

    private String fullPath;

    private String suffix;

    private Boolean firstLineAsHead;

    private List<FieldsParam> fields;

    private String tableRealName;

}
