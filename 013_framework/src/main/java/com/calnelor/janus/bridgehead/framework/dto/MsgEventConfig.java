package com.calnelor.janus.bridgehead.framework.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 消息事件的处理配置（框架层），与 core 的 MsgEventConfig 同一角色
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MsgEventConfig extends com.calnelor.janus.bridgehead.core.config.MsgEventConfig {
}
