package com.calnelor.janus.bridgehead.framework.handler;

/**
 * 消息处理器：按事件标识(requestName)绑定
 */
public interface MsgHandler {

    String getRequestName();
}
