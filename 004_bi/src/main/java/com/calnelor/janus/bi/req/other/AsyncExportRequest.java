/*
 * Mutable request bean describing an asynchronous export task, with Lombok @Data generating its
 * accessors, equals, hashCode and toString.
 */
package com.calnelor.janus.bi.req.other;

import lombok.Data;

@Data
public class AsyncExportRequest {

    private String fileName;
    private String filePath;
    private String downLink;
    private String querySql;
    private String modelId;
    private String downloadUser;
    private String downloadEmail;
    /**
     * Both int fields are primitives, so downloadCode and taskStatus read as 0 when never set,
     * never null.
     */
    private int downloadCode;
    private int taskStatus;
    private String platformCode;
    private String queryMeasures;
    private String queryCondition;
    private String downloadName;
    private String belongDatabase;
}
