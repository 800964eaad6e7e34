/*
 * Data holder for one join between two tables of a datasource instance.
 */
package com.calnelor.janus.bi.vo.tablerelations;

import lombok.Data;

import java.util.List;

@Data
public class DatasourceTableRelationDetailVo {
  /**
   * A primitive long, so an unset id reads as 0, not null.
   */
  private long tableRelationId;
  private String datasourceInstanceId;
  private String leftSideTable;
  private String rightSideTable;
  private String joinType;
  /**
   * Each entry pairs one left-side field with one right-side field.
   */
  private List<TableRelationJoinFieldsBean> joinFields;
}
