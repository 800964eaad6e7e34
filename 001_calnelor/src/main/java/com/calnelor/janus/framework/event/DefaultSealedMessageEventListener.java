/*
 * Fallback listener: logs a warning with the event's request name saying no handler matched, then
 * returns the base class's success acknowledgement.
 */
package com.calnelor.janus.framework.event;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 无目标事件处理的结果处理类
 */
public class DefaultSealedMessageEventListener extends AbsSealedMessageEventListener {
    private static final Logger log = LoggerFactory.getLogger(DefaultSealedMessageEventListener.class);


    @Override
    public AckTuple<Boolean, String> onEvent(SealedMessageEvent sealedMessageEvent) {
        log.warn("{}事件没有找到合适的处理器",sealedMessageEvent.getRequestName());
        return super.onEvent(sealedMessageEvent);
    }
}
