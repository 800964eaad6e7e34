/*
 * Wraps one MessageStatistics record so it can travel as an event.
 */
package com.calnelor.janus.message.monitor;

import lombok.Data;

@Data
public class MessageStatisticsEvent {

  /**
   * Stays null until set through the Lombok-generated setter.
   */
  private MessageStatistics messageStatistics;
}
