package com.calnelor.janus.bridgehead.framework.handler;

import com.calnelor.apollo.msg.SealedMessage;

/**
 * TCP 消息处理器：before -> doHanler -> after，最后 doFinal；按 priority 升序执行
 */
public interface TcpMsgHandler extends MsgHandler {

    void before(SealedMessage sealedMessage) throws Exception;

    void doHanler(SealedMessage sealedMessage) throws Exception;

    void after(SealedMessage sealedMessage) throws Exception;

    int getPriority();

    void doFinal();
}
