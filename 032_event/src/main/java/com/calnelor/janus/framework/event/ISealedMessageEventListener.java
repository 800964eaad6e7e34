package com.calnelor.janus.framework.event;

/**
 * If a listener returns null, the bus logs an error and sends no receipt.
 */
public interface ISealedMessageEventListener {

    /**
     * @param sealedMessageEvent 消息事件
     * @return AckTuple<Boolean, String>  true：回执成功 false：回执失败
     */
    AckTuple<Boolean, String> onEvent(SealedMessageEvent sealedMessageEvent);

}
