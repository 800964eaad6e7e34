package com.calnelor.janus.message.event.flow.core.flow;

/**
 * 节点配置参数基础接口
 *
 */
public interface NodeConfig {

}
