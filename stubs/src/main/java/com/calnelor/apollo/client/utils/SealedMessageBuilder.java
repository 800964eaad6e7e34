// Stand-in for the apollo client library's com.calnelor.apollo.client.utils.SealedMessageBuilder: builds the
// receipt ("request_receipt") that answers a received message. It keeps the original's others (so its payLoadId)
// and adds the original msgId and requestName, whether it succeeded and the result text as payload.
package com.calnelor.apollo.client.utils;

import com.calnelor.apollo.msg.SealedMessage;

import java.util.HashMap;
import java.util.Map;

public class SealedMessageBuilder {

    public static final String RECEIPT_REQUEST_NAME = "request_receipt";

    public static SealedMessage buildReceiptMessage(SealedMessage message, boolean success, String result) {
        return buildReceiptMessage(message.getHeader().getUserId(), message, success, result);
    }

    public static SealedMessage buildReceiptMessage(String userId, SealedMessage message, boolean success, String result) {
        SealedMessage.Header origin = message.getHeader();
        Map<String, String> others = new HashMap<>(origin.getOthers());
        if (origin.getPayLoadId() != null) {
            others.putIfAbsent("payLoadId", origin.getPayLoadId());
        }
        others.put("receiptMsgId", origin.getMsgId());
        others.put("receiptRequestName", origin.getRequestName());
        others.put("receiptStatus", String.valueOf(success));
        return new SealedMessage(new SealedMessage.Header(userId, RECEIPT_REQUEST_NAME, others),
                new SealedMessage.Payload(result));
    }
}
