/*
 * Query request against a data source, where Lombok @Data generates accessors such as getMax_age.
 */
package com.calnelor.janus.bi.req.other;

import lombok.Data;

@Data
public class QueryRequest {

  private String dataSourceId;

  private String queryText;

  private String taskId;

  private Object[] params;

  private Long max_age;

}
