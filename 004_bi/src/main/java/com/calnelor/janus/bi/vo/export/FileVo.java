/*
 * Lombok-backed data holder for one export record, carrying its query SQL, measures and
 * conditions, recipient, status, execution time and download details.
 */
package com.calnelor.janus.bi.vo.export;

import lombok.Data;

import java.util.Date;

@Data
public class FileVo {
  private String id;
  private String filenPath;
  private String downLink;
  private String querySql;
  private String downloadEmail;
  private String downloadUser;
  private Date executeTime;
  private String taskStatus;
  private String queryMeasures;
  private String queryCondition;
  private String downloadName;
  private String belongDatabase;
  private String  platformCode;
  private String userInfo;

}
