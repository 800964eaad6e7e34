/*
 * Carries one user data import task as mutable fields, with Lombok @Data supplying accessors,
 * equals, hashCode and toString.
 */
package com.calnelor.janus.bi.dto.datasources;

import com.fasterxml.jackson.annotation.JsonFormat;
import lombok.Data;

import java.util.Date;

@Data
public class UserDataImportTaskDto {

    private Integer id;
    private String tableName;
    /**
     * Jackson writes and parses createTime as text in this pattern, in GMT+8 rather than the
     * server's zone.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss:SSS", timezone = "GMT+8")
    private Date createTime;
    private String executeStatus;
    private String failCause;
    private String detailLog;
    private String filepath;
    /**
     * Being a primitive, overdue defaults to false, and Lombok names its getter isOverdue.
     */
    private boolean overdue;

}
