/*
 * Entry point from the messaging client: each incoming SealedMessage is wrapped in a
 * SealedMessageEvent and published through Spring, where SealedMessageEventBus picks it up.
 */
package com.calnelor.janus.framework.event;

import com.calnelor.apollo.client.netty.IMessageListener;
import com.calnelor.apollo.msg.SealedMessage;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Component;

@Component
class InternalListener implements IMessageListener {
    private static final Logger log = LoggerFactory.getLogger(InternalListener.class);
    @Resource
    private ApplicationEventPublisher eventPublisher;


    public boolean onMessage(SealedMessage sealedMessage) {
        SealedMessageEvent sealedMessageEvent = new SealedMessageEvent(this, sealedMessage);
        eventPublisher.publishEvent(sealedMessageEvent);
        log.info("业务代码:{} ID:{}:事件发送完成", sealedMessage.getHeader().getPayLoadId(), sealedMessage.getHeader().getMsgId());
        // Returns true once publishing returns; because the bus handler runs asynchronously, this
        // does not wait for handling or for the receipt.
        return true;
    }
}
