/*
 * Holds one publication record mapped to table t_pub: its environment, app key, globally unique
 * publish code, primary and backup MQ cluster, topic and type, rate limit, alert threshold and
 * delay settings. Lombok generates accessors and an equals/hashCode that also include the
 * BaseEntity fields.
 */
package com.calnelor.janus.message.entity;

import com.baomidou.mybatisplus.annotation.TableName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 业务表
 */
@TableName("t_pub")
@ApiModel(value = "Pub对象", description = "业务表")
@Data
@EqualsAndHashCode(callSuper = true)
public class Pub extends BaseEntity {

  private static final long serialVersionUID = 1L;

  /**
   * These three constants are the delay-unit names the delayUnit description lists as its only
   * supported values, spelled exactly as given there.
   */
  public static final String DELAY_UNIT_MINUTES = "Minutes";

  public static final String DELAY_UNIT_HOURS = "Hours";

  public static final String DELAY_UNIT_DAYS = "Days";

  @ApiModelProperty("环境")
  private String env;

  @ApiModelProperty("AppKey")
  private String appKey;

  @ApiModelProperty("发布编码（全局唯一） 只能是英文、数字、短横线（-）、下划线（_）")
  private String pubCode;

  @ApiModelProperty("MQ集群编码(主)")
  private String mqClusterCode;

  @ApiModelProperty("队列名称(主)")
  private String topicName;

  @ApiModelProperty("MQ类型(主)")
  private String mqType;

  @ApiModelProperty("消息结构体")
  private String messageStruct;

  @ApiModelProperty("描述")
  private String description;

  @ApiModelProperty("每秒允许的请求次数")
  private Long permitsPerSecond;

  /**
   * The fields ending in B mirror the primary cluster, topic and type fields for the backup MQ.
   */
  @ApiModelProperty("MQ集群编码(备)")
  private String mqClusterCodeB;

  @ApiModelProperty("队列名称(备)")
  private String topicNameB;

  @ApiModelProperty("MQ类型(备)")
  private String mqTypeB;

  /**
   * Kept as a String holding "0" or "1", unlike the Boolean delayMsg.
   */
  @ApiModelProperty("是否启用灾备:0否,1是")
  private String backupMqClusterEnabled;

  @ApiModelProperty("告警阈值")
  private String warnThreshold;

  @ApiModelProperty("是否为延迟队列")
  private Boolean delayMsg;

  /**
   * Read together with delayPeriod; for example, unit Hours with period 2 describes a two-hour
   * delay.
   */
  @ApiModelProperty("延迟时间单位，仅支持Minutes，Hours，Days")
  private String delayUnit;

  @ApiModelProperty("延迟时长")
  private Long delayPeriod;

  @ApiModelProperty("消息来源")
  private String messageSource;
}
