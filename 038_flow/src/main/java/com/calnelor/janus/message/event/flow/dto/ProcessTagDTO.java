/*
 * Wraps the tag entity so that it can be handled as a process node.
 */
package com.calnelor.janus.message.event.flow.dto;

import com.calnelor.janus.message.common.enums.NodeTypeEnum;
import com.calnelor.janus.message.entity.ProcessNode;
import com.calnelor.janus.message.entity.ProcessTag;

public class ProcessTagDTO extends ProcessTag implements ProcessNode {

  /**
   * Returns the TAG code whatever the entity's state.
   */
  @Override
  public String getNodeType() {
    return NodeTypeEnum.TAG.getCode();
  }
}
