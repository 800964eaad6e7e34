/*
 * Declares one operation that saves a whole batch of message acknowledgements in a single call.
 */
package com.calnelor.janus.message.portal.service;

import com.calnelor.janus.message.common.dto.MessageAck;

import java.util.List;

public interface AckMessageService {

    /**
     * 批量确认保存数据
     * @param kafkaMessageAcks 确认的批量数据
     */
    void ackBatch(List<MessageAck> kafkaMessageAcks);
}
