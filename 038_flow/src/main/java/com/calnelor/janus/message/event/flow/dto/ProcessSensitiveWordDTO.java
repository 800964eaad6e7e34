/*
 * Wraps the sensitive-word entity so that it can be handled as a process node.
 */
package com.calnelor.janus.message.event.flow.dto;

import com.calnelor.janus.message.common.enums.NodeTypeEnum;
import com.calnelor.janus.message.entity.ProcessNode;
import com.calnelor.janus.message.entity.ProcessSensitiveWord;

public class ProcessSensitiveWordDTO extends ProcessSensitiveWord implements ProcessNode {

  /**
   * Returns the constant SENSITIVE_WORD code, so the node type never depends on entity data.
   */
  @Override
  public String getNodeType() {
    return NodeTypeEnum.SENSITIVE_WORD.getCode();
  }
}
