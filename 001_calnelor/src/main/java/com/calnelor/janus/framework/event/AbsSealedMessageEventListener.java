/*
 * Base listener that answers every event with a success acknowledgement carrying the fixed text
 * 属地已接收, without reading the event; subclasses reuse it after their own work.
 */
package com.calnelor.janus.framework.event;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 事件处理结果的父类
 * 接收事件后直接返回成功回执
 */
public class AbsSealedMessageEventListener implements ISealedMessageEventListener {
    private static final Logger log = LoggerFactory.getLogger(AbsSealedMessageEventListener.class);

    @Override
    public AckTuple<Boolean, String> onEvent(SealedMessageEvent sealedMessageEvent) {
        AckTuple<Boolean, String> ackTuple = new AckTuple<>(true, "属地已接收");
        return ackTuple;
    }
}
