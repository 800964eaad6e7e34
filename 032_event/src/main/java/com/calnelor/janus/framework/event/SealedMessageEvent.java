/*
 * Spring application event carrying one SealedMessage; Lombok generates its accessors.
 */
package com.calnelor.janus.framework.event;

import com.calnelor.apollo.msg.SealedMessage;

import lombok.Data;

import org.springframework.context.ApplicationEvent;

@Data
public class SealedMessageEvent extends ApplicationEvent {
    private String requestName;
    private SealedMessage sealedMessage;

    public SealedMessageEvent(Object source, SealedMessage sealedMessage) {
        super(source);
        this.sealedMessage = sealedMessage;
        // Copied from the header at construction so the bus can look up a handler by this name.
        this.requestName = sealedMessage.getHeader().getRequestName();
    }
}
