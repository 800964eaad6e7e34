package com.calnelor.janus.message.monitor;

import java.time.Instant;
import lombok.Data;

/**
 * 消息统计跟踪.
 */
@Data
public class MessageStatistics {

  //消息ID
  private Long messageId;

  //请求ID
  private String requestId;

  //事件ID
  private String eventId;

  //处理步骤
  private String processStep;

  //耗时
  private long timeSpent;

  //插入时间
  private Instant insertTime;
}
