/*
 * Models one access record row and builds the names of the date-sharded tables that hold such
 * rows, each made of the fixed base name, an underscore and a date suffix. Lombok generates the
 * builder, the package-level all-args constructor, equality, toString and the per-field accessors.
 */
package com.calnelor.janus.framework.record.domain;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import org.apache.commons.lang3.time.DateFormatUtils;

@Builder
@AllArgsConstructor(access = AccessLevel.PACKAGE)
@EqualsAndHashCode
@ToString
public class AccessRecord {

  /**
   * The suffix is the current time formatted as year, month and day in the JVM default time zone,
   * so it matches the day branch of getTableNameBySharding.
   */
  public static String getTableName() {
    return TABLE_NAME + "_" + DateFormatUtils.format(System.currentTimeMillis(), "yyyyMMdd");
  }

  /**
   * Table name for the current time: "y" shards by year, "m" by month, anything else by day.
   */
  public static String getTableNameBySharding(String tableShardingSearchPatternUnit) {

    if ("y".equals(tableShardingSearchPatternUnit)) {
      return TABLE_NAME + "_" + DateFormatUtils.format(System.currentTimeMillis(), "yyyy");
    }
    if ("m".equals(tableShardingSearchPatternUnit)) {
      return TABLE_NAME + "_" + DateFormatUtils.format(System.currentTimeMillis(), "yyyyMM");
    }
    // Null and any other unit fall through to daily tables.
    return TABLE_NAME + "_" + DateFormatUtils.format(System.currentTimeMillis(), "yyyyMMdd");
  }

  public static String getTableName(String yyyyMMdd) {
    // The suffix is appended unchanged, so the caller decides its granularity.
    return TABLE_NAME + "_" + yyyyMMdd;
  }

  public static final String TABLE_NAME = "t_janus_access_record";

  @Getter
  @Setter
  private String id;

  @Getter
  @Setter
  private String requestMethod;

  @Getter
  @Setter
  private String clientProjectId;

  @Getter
  @Setter
  private String serverProjectId;

  @Getter
  @Setter
  private String apiId;

  @Getter
  @Setter
  private String action;

  @Getter
  @Setter
  private String contentId;

  @Getter
  @Setter
  private int status;

  @Getter
  @Setter
  private Long costTime;

  @Getter
  @Setter
  private String traceId;

  @Getter
  @Setter
  private String serialNo;

  @Getter
  @Setter
  private String sourceIp;

  @Getter
  @Setter
  private String requestTime;

  @Getter
  @Setter
  private Integer reqDataLen;

  @Getter
  @Setter
  private Integer repDataLen;

  @Getter
  @Setter
  private AccessContentDto accessContent;

}
