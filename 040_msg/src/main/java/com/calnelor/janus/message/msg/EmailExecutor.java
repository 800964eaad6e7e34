/*
 * Declares a Spring service that acts as the flow node executor for the email node type; its
 * process step only writes an info log line and does not touch the slot's success flag.
 */
package com.calnelor.janus.message.msg;

import com.calnelor.janus.message.common.enums.NodeTypeEnum;
import com.calnelor.janus.message.event.flow.core.AbsNodeExecutor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class EmailExecutor extends AbsNodeExecutor {

  private static final Logger log = LoggerFactory.getLogger(EmailExecutor.class);

  @Override
  public String getNodeType() {
    return NodeTypeEnum.EMAIL.getCode();
  }

  @Override
  public void process() {

    log.info("Processing email");
  }
}
