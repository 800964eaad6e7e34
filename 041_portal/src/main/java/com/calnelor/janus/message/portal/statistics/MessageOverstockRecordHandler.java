/*
 * Counts push, pull and ack events per subscriber app key, publisher app key, publish code, MQ
 * cluster and topic, and every ten seconds writes the counts out as MessageOverstockRecord rows.
 * Each incr overload builds a composite key with getKey and bumps one of three ConcurrentHashMaps.
 * A background thread started by the constructor calls doSave, which swaps each map for an empty
 * one and turns the old entries back into records by splitting the key. The part order written by
 * getKey and the split positions in buildMessageOverstockRecord must stay in step.
 */
package com.calnelor.janus.message.portal.statistics;

import com.alibaba.fastjson.JSONObject;
import com.calnelor.apollo.utils.ErrorUtil;
import com.calnelor.apollo.utils.JacksonUtil;
import com.calnelor.janus.message.common.dto.MessageAck;
import com.calnelor.janus.message.common.dto.MqResponseMessage;
import com.calnelor.janus.message.common.utils.id.IdGenerator;
import com.calnelor.janus.message.core.service.IMessageOverstockRecordService;
import com.calnelor.janus.message.entity.Message;
import com.calnelor.janus.message.entity.MessageOverstockRecord;
import com.calnelor.janus.pubsub.sdk.msg.SealedMessage;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MessageOverstockRecordHandler {

    private static final Logger log = LoggerFactory.getLogger(MessageOverstockRecordHandler.class);

    /**
     * The counter maps are volatile because doSave replaces them with new instances on the timer
     * thread while other threads keep incrementing, and the volatile reference lets incrementers
     * see the fresh map.
     */
    private volatile Map<String, Integer> pushOverstockCount = new ConcurrentHashMap<>();
    private volatile Map<String, Integer> pullOverstockCount = new ConcurrentHashMap<>();
    private volatile Map<String, Integer> ackOverstockCount = new ConcurrentHashMap<>();

    /**
     * Cleared while a doSave call runs and restored in its finally block; the timer skips a round
     * while it is false.
     */
    private volatile boolean canSave = true;

    @Autowired
    private IMessageOverstockRecordService messageOverstockRecordService;

    /**
     * The thread starts as soon as the bean is constructed, before the autowired service is
     * injected; the first doSave comes only after the first ten-second sleep.
     */
    public MessageOverstockRecordHandler() {
        new Thread(() -> timeToDoSave()).start();
    }

    /**
     * Sleeps ten seconds, then saves, in an endless loop; an interrupt during the sleep is logged
     * and the loop carries on, so the thread does not exit on its own.
     */
    public void timeToDoSave() {
        while (true) {
            try {
                TimeUnit.SECONDS.sleep(10);
            } catch (InterruptedException e) {
                log.error("中断异常");
            }
            if (canSave) {
                doSave();
            }
        }
    }

    public String getKey(String... args) {
        return String.join("@@", args).toUpperCase();
    }

    public void incrPushCount(String key) {
        // compute is atomic per key in ConcurrentHashMap, so concurrent calls for one key on the
        // same map are applied one after another; a missing key starts at 1.
        pushOverstockCount.compute(key, (k, v) -> v == null ? 1 : v + 1);
    }

    public void incrPushCount(SealedMessage sealedMessageDecompress, String subAppKey,String mqClusterCode, String TopicName)
    {
        // Publisher fields come from the MB_ORIGIN header entry, the JSON that MessageUtil writes
        // when it builds a SealedMessage.
        String messageStr = (String)sealedMessageDecompress.getHeader().getOthers().get("MB_ORIGIN");
        Message message = JSONObject.parseObject(messageStr, Message.class);
        String pubAppKey = message.getPubAppKey();
        String pubCode = message.getPubCode();
        String key = getKey(subAppKey, pubAppKey, pubCode, mqClusterCode,TopicName);
        incrPushCount(key);
    }

    public void incrPushCount(SealedMessage sealedMessageDecompress, List<String> appKeysOfNeedSend,String mqClusterCode,String TopicName)
    {
        String messageStr = (String)sealedMessageDecompress.getHeader().getOthers().get("MB_ORIGIN");
        Message message = JSONObject.parseObject(messageStr, Message.class);
        String pubAppKey = message.getPubAppKey();
        String pubCode = message.getPubCode();
        // One count per subscriber app key; a null or empty list adds nothing.
        if (CollectionUtils.isNotEmpty(appKeysOfNeedSend)) {
            for (String subAppKey : appKeysOfNeedSend) {
                String key = getKey(subAppKey, pubAppKey, pubCode,mqClusterCode,TopicName);
                incrPushCount(key);
            }
        }
    }

    public void incrPullCount(String key) {
        pullOverstockCount.compute(key, (k, v) -> v == null ? 1 : v + 1);
    }

    public void incrPullCount(List<MqResponseMessage> mqResponseMessages, String subAppKey) {
        for (MqResponseMessage mqResponseMessage : mqResponseMessages) {
            String pubAppKey = mqResponseMessage.getPubAppKey();
            String pubCode = mqResponseMessage.getPubCode();
            String receiptHandle = mqResponseMessage.getReceiptHandle();
            // Cluster code and topic name are not on the response itself; they are read from the
            // receipt handle, parsed as MessageAck JSON.
            MessageAck messageAck= JacksonUtil.getInstance().fromJson(receiptHandle, MessageAck.class);
            String key = getKey(subAppKey, pubAppKey, pubCode,messageAck.getMqClusterCode(),messageAck.getTopicName());
            incrPullCount(key);
        }
    }

    public void incrAckCount(String key) {
        ackOverstockCount.compute(key, (k, v) -> v == null ? 1 : v + 1);
    }

    public void incrAckCount(List<MessageAck> ackList) {
        if (CollectionUtils.isNotEmpty(ackList)) {
            for (MessageAck messageAck : ackList) {
                String key = getKey(messageAck.getSubAppKey(), messageAck.getPubAppKey(), messageAck.getPubCode(),messageAck.getMqClusterCode(),messageAck.getTopicName());
                incrAckCount(key);
            }
        }
    }

    public void doSave() {
        try {
            // Each map is read and then replaced by an empty one, so increments arriving after the
            // swap fall into the next ten-second window.
            canSave = false;
            Date now = new Date();
            Map<String, Integer> savePushOverstock = pushOverstockCount;
            pushOverstockCount = new ConcurrentHashMap<>();
            Map<String, Integer> savePullOverstock = pullOverstockCount;
            pullOverstockCount = new ConcurrentHashMap<>();
            Map<String, Integer> saveAckOverstockCount = ackOverstockCount;
            ackOverstockCount = new ConcurrentHashMap<>();

            List<MessageOverstockRecord> messageOverstockRecordList = new ArrayList<>();
            for (Map.Entry<String, Integer> entry : savePushOverstock.entrySet()) {
                buildMessageOverstockRecord(now, entry, "push", messageOverstockRecordList);
            }

            for (Map.Entry<String, Integer> entry : savePullOverstock.entrySet()) {
                buildMessageOverstockRecord(now, entry, "pull", messageOverstockRecordList);
            }

            for (Map.Entry<String, Integer> entry : saveAckOverstockCount.entrySet()) {
                buildMessageOverstockRecord(now, entry, "ack", messageOverstockRecordList);
            }

            // All records of one round share the same createdTime; a round with no counts skips
            // the insert.
            if (CollectionUtils.isNotEmpty(messageOverstockRecordList)) {
                messageOverstockRecordService.addBatch(messageOverstockRecordList);
            }
        } catch (Exception e) {
            // If building or inserting fails, the error is only logged; the swapped-out counts are
            // not put back into the live maps.
            String errorMess = " INSERT  INTO t_message_overstock_record error :[" + ErrorUtil.getStackMsg(e) + "]\n";
            log.error(errorMess);
        } finally {
            canSave = true;
        }
    }

    private void buildMessageOverstockRecord(Date now, Map.Entry<String, Integer> entry, String quantityType, List<MessageOverstockRecord> messageOverstockRecordList) {
        MessageOverstockRecord messageOverstockRecord = null;
        String key = entry.getKey();
        // String.split drops trailing empty parts, so a key like A@@B@@C@@D@@ with an empty topic
        // yields four parts and is skipped; five parts make a record, and a sixth fills
        // consumerGroupId.
        String[] splits = key.split("@@");
        if(splits.length>=5) {
            messageOverstockRecord = new MessageOverstockRecord();
            messageOverstockRecord.setId(Long.toString(IdGenerator.generateTimestampId()));
            messageOverstockRecord.setCreatedTime(now);
            messageOverstockRecord.setSubAppKey(splits[0]);
            messageOverstockRecord.setPubAppKey(splits[1]);
            messageOverstockRecord.setPubCode(splits[2]);
            messageOverstockRecord.setMqClusterCode(splits[3]);
            messageOverstockRecord.setTopicName(splits[4]);
            if(splits.length==6) {
                messageOverstockRecord.setConsumerGroupId(splits[5]);
            }
            messageOverstockRecord.setQuantity(entry.getValue());
            messageOverstockRecord.setQuantityType(quantityType);
            messageOverstockRecordList.add(messageOverstockRecord);
        }
    }

}
