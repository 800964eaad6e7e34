/*
 * Holds one export file record as mutable fields, with Lombok @Data supplying accessors, equals,
 * hashCode and toString.
 */
package com.calnelor.janus.bi.dto.export;

import lombok.Data;

@Data
public class FileDto {

    /**
     * As a primitive, id starts at 0 and can never be null.
     */
    private long id;
    private String fileName;
    private String filePath;
    private String downLink;
    private String querySql;
    private String modelId;
    private String downloadUser;
    private String downloadEmail;;
    /**
     * These primitive codes also default to 0, so an unset value reads the same as an explicit 0.
     */
    private int downloadCode;
    private int taskStatus;
    private String platformCode;
    private String queryMeasures;
    private String queryCondition;
    private String downloadName;
    private String belongDatabase;
    private String userInfo;

}
