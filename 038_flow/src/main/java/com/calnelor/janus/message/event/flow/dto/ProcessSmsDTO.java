/*
 * Wraps the SMS entity so that it can be handled as a process node.
 */
package com.calnelor.janus.message.event.flow.dto;

import com.calnelor.janus.message.common.enums.NodeTypeEnum;
import com.calnelor.janus.message.entity.ProcessNode;
import com.calnelor.janus.message.entity.ProcessSms;

public class ProcessSmsDTO extends ProcessSms implements ProcessNode {

  /**
   * Returns the SMS code whatever the entity's state.
   */
  @Override
  public String getNodeType() {
    return NodeTypeEnum.SMS.getCode();
  }
}
