/*
 * Base listener whose onEvent ignores the event and acknowledges success with a fixed message;
 * subclasses can call super to reuse that reply.
 */
package com.calnelor.janus.framework.event;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AbsSealedMessageEventListener implements ISealedMessageEventListener {

    private static final Logger log = LoggerFactory.getLogger(AbsSealedMessageEventListener.class);
    @Override
    public  AckTuple<Boolean, String> onEvent(SealedMessageEvent sealedMessageEvent) {
       AckTuple<Boolean, String> ackTuple = new AckTuple<>(true,"处理成功") ;
      return ackTuple;
    }
}
