/*
 * Writes a shutdown marker at error level when the Spring application context closes; it keeps no
 * state.
 */
package com.calnelor.janus.message.portal.config;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextClosedEvent;

public class StopListener implements ApplicationListener<ContextClosedEvent> {

  private static final Logger log = LoggerFactory.getLogger(StopListener.class);

  @Override
  public void onApplicationEvent(ContextClosedEvent contextClosedEvent) {

    log.error("【项目关闭】  ");
  }
}
