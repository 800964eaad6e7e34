/*
 * Generic envelope pairing an MQ type code with its payload; Lombok generates the accessors.
 */
package com.calnelor.janus.message.core.mq;

import lombok.Data;

@Data
public class XMessage<T> {

    private String messageId;

    private String mqType;

    private T mqMsg;

    public XMessage(String mqType, T mqMsg) {
        this.mqType = mqType;
        this.mqMsg = mqMsg;
    }

}
