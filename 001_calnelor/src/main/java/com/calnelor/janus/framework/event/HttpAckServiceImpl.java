/*
 * Wraps the message with the acknowledgement status and text in a PullReceiptDto and queues it
 * through PullMsgBatchAckThread.sendAck, so the HTTP send happens later on the batch thread.
 */
package com.calnelor.janus.framework.event;

import com.calnelor.apollo.msg.SealedMessage;
import com.calnelor.janus.framework.event.dto.PullReceiptDto;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HttpAckServiceImpl implements AckService {

    private static final Logger log = LoggerFactory.getLogger(HttpAckServiceImpl.class);


    @Override
    public void sendAck(SealedMessage sealedMessage, AckTuple<Boolean, String> ackTuple) {
        PullReceiptDto receiptDto = new PullReceiptDto(sealedMessage, ackTuple.status, ackTuple.getMessage());
        PullMsgBatchAckThread.sendAck(receiptDto);
    }

}
