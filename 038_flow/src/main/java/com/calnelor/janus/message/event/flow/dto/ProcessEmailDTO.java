/*
 * Wraps the email entity so that it can be handled as a process node.
 */
package com.calnelor.janus.message.event.flow.dto;

import com.calnelor.janus.message.common.enums.NodeTypeEnum;
import com.calnelor.janus.message.entity.ProcessEmail;
import com.calnelor.janus.message.entity.ProcessNode;

public class ProcessEmailDTO extends ProcessEmail implements ProcessNode {

  /**
   * The node type is fixed per class, and no entity field affects it.
   */
  @Override
  public String getNodeType() {
    return NodeTypeEnum.EMAIL.getCode();
  }
}
