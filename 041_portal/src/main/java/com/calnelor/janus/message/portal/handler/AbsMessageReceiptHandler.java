/*
 * Groups message acknowledgements by the consumer they belong to and sends each group to that
 * consumer in one batch call. Subclasses inherit ack and decide where the acknowledgement lists
 * come from and whether they are recorded.
 */
package com.calnelor.janus.message.portal.handler;

import com.calnelor.apollo.utils.JacksonUtil;
import com.calnelor.janus.message.common.dto.MessageAck;
import com.calnelor.janus.message.portal.mq.InitMQProducerAndConsumer;
import com.calnelor.janus.message.portal.mq.init.AbsXMQ;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;

public abstract class AbsMessageReceiptHandler {


    public void ack(List<MessageAck> ackList,boolean record) {

        // Each key is built from MQ type, cluster code, topic and subscriber app key. For example,
        // three acks where two share all four values give two entries, one holding two JSON
        // strings, and so make two ackBatch calls.
        Map<String, List<String>> key2ReceiptHandleMap = new HashMap<>();
        for (MessageAck messageAck : ackList) {
             String consumerKey = AbsXMQ.getConsumerKey(messageAck.getMqType(), messageAck.getMqClusterCode(), messageAck.getTopicName(), messageAck.getSubAppKey());
             List<String> receiptHandles= key2ReceiptHandleMap.get(consumerKey);
             if(CollectionUtils.isEmpty(receiptHandles)){
                 receiptHandles= new ArrayList<>();
             }
            receiptHandles.add(JacksonUtil.getInstance().toJson(messageAck));
            key2ReceiptHandleMap.put(consumerKey, receiptHandles);
        }

        key2ReceiptHandleMap.forEach((k, v) -> {
            InitMQProducerAndConsumer.MQ_CONSUMER_SUB.get(k).ackBatch(v,record);
        });
    }

}
