/*
 * Fallback listener used by the bus when no handler matches the request name or "*"; it logs a
 * warning with the request name, then returns the base success acknowledgement.
 */
package com.calnelor.janus.framework.event;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class DefaultSealedMessageEventListener extends AbsSealedMessageEventListener {
    private static final Logger log = LoggerFactory.getLogger(DefaultSealedMessageEventListener.class);
    @Override
    public  AckTuple<Boolean, String> onEvent(SealedMessageEvent sealedMessageEvent) {
        log.warn("{}事件没有找到合适的处理器",sealedMessageEvent.getRequestName());
        return super.onEvent(sealedMessageEvent);
    }
}
