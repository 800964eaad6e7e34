/*
 * Pulls batches from an Aliyun HTTP RocketMQ consumer and acknowledges them, building on
 * AbsConsumer. getMessage long-polls for up to 16 messages and runs each one through
 * AbsConsumer.build. It immediately acks, with tracing, any message whose body failed to parse.
 * ackBatch takes the JSON receipt handles produced by build and parses them back to MessageAck. It
 * acks the broker handles in one call and, if that call throws, retries them one at a time.
 */
package com.calnelor.janus.message.portal.mq;

import com.aliyun.mq.http.MQConsumer;
import com.aliyun.mq.http.common.ServiceException;
import com.aliyun.mq.http.model.Message;
import com.calnelor.apollo.utils.ErrorUtil;
import com.calnelor.janus.message.common.dto.MessageAck;
import com.calnelor.janus.message.common.dto.MqResponseMessage;
import com.calnelor.janus.message.portal.mq.init.MqInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import lombok.Data;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Data
public class ConsumerAliRocket extends AbsConsumer {

    private static final Logger log = LoggerFactory.getLogger(ConsumerAliRocket.class);

    /**
     * Maximum number of messages requested per consumeMessage call.
     */
    public final static int PULL_COUNT = 16;

    /**
     * MQ消费者
     */
    private MQConsumer mqConsumer;

    /**
     * 消费者组ID
     */
    private String groupId;

    /**
     * 消息标签
     */
    private String tag;

    /**
     * mqInfo is an inherited field set here; build reads topic, cluster and subscriber key from
     * it.
     */
    public ConsumerAliRocket(MQConsumer mqConsumerIn, MqInfo mqInfoIn, String groupId, String tagIn) {
        this.mqConsumer = mqConsumerIn;
        this.groupId = groupId;
        this.tag = tagIn;
        this.mqInfo = mqInfoIn;
    }

    @Override
    public List<MqResponseMessage> getMessage() {
        List<MqResponseMessage> responseMsgMessageList = new ArrayList<>();
        List<Message> messageList = new ArrayList<>();
        List<String> receiptListOfNotPull = new ArrayList<>();
        try {
            // The second argument is the long-polling wait in seconds of the Aliyun HTTP SDK.
            messageList = mqConsumer.consumeMessage(PULL_COUNT, 3);
        } catch (ServiceException ex) {
            String errorMess =
                "pull ali rocket groupId [" + groupId + "] topicName [" + mqInfo.getTopicName() + "]" + " tag [" + tag + "]" + " error [" + ErrorUtil
                    .getStackMsg(ex) + "]\n";
            log.error(errorMess);
            // Returns null both on a pull error and when nothing arrived, but an empty list when
            // every pulled message failed to parse.
            return null;
        }
        if (CollectionUtils.isEmpty(messageList)) {
            return null;
        }
        for (Message messageOrRocket : messageList) {
            // A message that fails to parse yields null and leaves its ack JSON in
            // receiptListOfNotPull.
            MqResponseMessage responseMessage = super.build(mqInfo, messageOrRocket.getMessageBodyString(), messageOrRocket.getMessageId(),
                messageOrRocket.getReceiptHandle(), mqInfo.getSubAppKey(), messageOrRocket.getConsumedTimes(), receiptListOfNotPull);
            if (responseMessage != null) {
                responseMsgMessageList.add(responseMessage);
            }
        }
        if (CollectionUtils.isNotEmpty(receiptListOfNotPull)) {
            //解析失败的消息直接ack
            ackBatch(receiptListOfNotPull, true);
        }
        return responseMsgMessageList;
    }


    @Override
    public boolean ackBatch(List<String> mbReceiptList, boolean record) {
        // This check only logs: an empty list or one longer than 10 is still processed below.
        if (CollectionUtils.isEmpty(mbReceiptList) || mbReceiptList.size() > 10) {
            log.info(" mbReceiptList-size[{}]", (CollectionUtils.isEmpty(mbReceiptList) ? 0 : mbReceiptList.size()));
        }
        List<MessageAck> ackList = new ArrayList<>(mbReceiptList.size());
        mbReceiptList.forEach(receipt -> {
            MessageAck messageAck = parseReceiptHandle(receipt);
            if (messageAck != null) {
                ackList.add(messageAck);
            }
        });

        // Returns false when no receipt could be parsed, so nothing is sent to the broker.
        if (CollectionUtils.isEmpty(ackList)) {
            return false;
        }

        //批量ack失败时逐条ack
        List<String> receiptList = null;
        try {
            receiptList = ackList.stream().map(msg -> msg.getReceiptHandle()).collect(Collectors.toList());
            // The broker receives the raw receiptHandle taken from each MessageAck, not the JSON
            // wrapper.
            mqConsumer.ackMessage(receiptList);
            if (record) {
                messageTraceInsertHandler.batchAddAck(ackList);
            }
            log.info(" Ack 条数:{},receiptHandles:{}", receiptList.size(), receiptList);
        } catch (Throwable e) {
            log.error("batch-receiptHandles {} Ack message fail,  fail handles", receiptList);
            // Fallback: each handle is acked on its own and, if record is set, traced on its own,
            // so one bad handle does not block the rest. Failures here are only logged, and the
            // method still returns true.
            for (MessageAck messageAck : ackList) {
                try {
                    // 单个批量序列化处理
                    List<String> singleList = new ArrayList<>();
                    singleList.add(messageAck.getReceiptHandle());
                    mqConsumer.ackMessage(singleList);
                    if (record) {
                        List<MessageAck> singleAckList = new ArrayList<>();
                        singleAckList.add(messageAck);
                        messageTraceInsertHandler.batchAddAck(singleAckList);
                    }
                } catch (Exception ex) {
                    log.error("single-receiptHandles{} 回执处理异常:{}", messageAck.getReceiptHandle(), ExceptionUtils.getStackTrace(ex));
                    String errorMess = "回执异常 [" + ErrorUtil.getStackMsg(ex) + "]\n";
                    log.error(errorMess);
                }
            }
        }
        return true;
    }

    @Override
    public void pullMessageFromMqOnBackground() {

    }

}
