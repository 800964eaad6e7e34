/*
 * Data holder pairing one left-side field with one right-side field of a join.
 */
package com.calnelor.janus.bi.vo.tablerelations;

import lombok.Data;

@Data
public class TableRelationJoinFieldsBean {
  private String leftSideField;
  private String rightSideField;
}
