/*
 * Data holder for one row of a table-relation listing, exposing the join type as its display name.
 */
package com.calnelor.janus.bi.vo.tablerelations;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.calnelor.janus.bi.commons.sql.parser.enums.TableRelationJoinType;
import lombok.Data;

import java.util.Date;

@Data
public class DatasourceTableRelationListVo {
  private long id;
  private String datasourceInstanceName;
  private String leftSideTable;
  private String rightSideTable;
  private TableRelationJoinType joinType;
  /**
   * Jackson writes this with milliseconds after a colon, in GMT+8.
   */
  @JsonFormat(pattern="yyyy-MM-dd HH:mm:ss:SSS",timezone="GMT+8")
  private Date lastUpdateTime;

  /**
   * Replaces Lombok's getter, so JSON shows the join name string instead of the enum; a null
   * joinType makes this throw NullPointerException.
   */
  public String  getJoinType(){
      return this.joinType.getJoinName();
  }
}
