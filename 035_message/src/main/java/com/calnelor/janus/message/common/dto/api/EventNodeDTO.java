package com.calnelor.janus.message.common.dto.api;

import lombok.Data;

/**
 * 事件配置中的处理/发送节点
 */
@Data
public class EventNodeDTO {
}
