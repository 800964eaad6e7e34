/*
 * Wraps the filter entity so that it can be handled as a process node.
 */
package com.calnelor.janus.message.event.flow.dto;

import com.calnelor.janus.message.common.enums.NodeTypeEnum;
import com.calnelor.janus.message.entity.ProcessFilter;
import com.calnelor.janus.message.entity.ProcessNode;

public class ProcessFilterDTO extends ProcessFilter implements ProcessNode {

  /**
   * Always the FILTER code, whatever the inherited fields hold.
   */
  @Override
  public String getNodeType() {
    return NodeTypeEnum.FILTER.getCode();
  }
}
