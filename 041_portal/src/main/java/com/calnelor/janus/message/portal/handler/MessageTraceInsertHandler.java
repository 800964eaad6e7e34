/*
 * Buffers message trace records in a static bounded queue of 5,000 and writes them to the database
 * in batches of up to 1,000 from a thread started in the constructor. The add overloads build
 * MessageTrace rows from raw fields, ACKs or JSON parse failures and send them through
 * add(MessageTrace). That method skips traces for the MB common appKey, counts PULLED traces for
 * consumer statistics and warns when the queue is filling. The saver thread drains the queue every
 * two seconds, or without pausing while the backlog exceeds one batch.
 */
package com.calnelor.janus.message.portal.handler;

import com.calnelor.janus.message.common.dto.MessageAck;
import com.calnelor.janus.message.common.enums.MessageTraceStatusEnum;
import com.calnelor.janus.message.common.utils.id.IdGenerator;
import com.calnelor.janus.message.core.service.IMessageTraceService;
import com.calnelor.janus.message.entity.MessageTrace;
import com.calnelor.janus.message.portal.mq.InitMQProducerAndConsumer;
import com.calnelor.janus.message.portal.statistics.MessageConsumerStatisticsHandler;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * @Description: 批量插入消息轨迹日志
 */
@Component
public class MessageTraceInsertHandler {
    private static final Logger log = LoggerFactory.getLogger(MessageTraceInsertHandler.class);

    @Autowired
    IMessageTraceService messageTraceService;

    @Autowired
    MessageConsumerStatisticsHandler messageConsumerStatisticsHandler;

    @Autowired
    InitMQProducerAndConsumer initMQProducerAndConsumer;

    private static final int INIT_SIZE =5000;
    public MessageTraceInsertHandler() {
        // The saver thread starts as soon as the object is constructed, before Spring sets the
        // @Autowired fields.
        new Thread(()->timeToDoSave()).start();
    }

    /**
     * The queue is static, so every instance shares it, and put blocks producers once all 5,000
     * slots are taken.
     */
    private static final BlockingQueue<MessageTrace> messageTraces = new ArrayBlockingQueue<>(INIT_SIZE);

    private int maxSaveCount=1000;

    public void add(MessageTrace messageTrace) {
        // Traces whose subAppKey equals the MB common appKey are neither counted nor stored.
        if(initMQProducerAndConsumer.getMbCommonAppKey().equals(messageTrace.getSubAppKey())){
            return ;
        }
        if(messageTrace.getStatus().equals(MessageTraceStatusEnum.PULLED.getCode())) {
            messageConsumerStatisticsHandler.incr(messageTrace.getSubAppKey(), messageTrace.getPubAppKey(), messageTrace.getPubCode());
        }

        // The threshold is 1,250 free slots. With 3,800 queued, 1,200 remain, so an error is
        // logged, but the trace is still queued.
        int threshold =(int) (INIT_SIZE*0.25d);
        if(messageTraces.remainingCapacity()<threshold){
            String errorMess="消息轨迹批量插入接收缓存积压数:" +
                    messageTraces.remainingCapacity()+",超过阈值:"+threshold+"\n";
            log.error(errorMess);
        }
        try {
            // Blocks while the queue is full; if interrupted, this trace is dropped after logging.
            messageTraces.put(messageTrace);
        } catch (InterruptedException e) {
            log.error("消息轨迹添加失败",e);
        }
    }

    public void addJSONParseException(String thirdMessageId, String subAppKey){
        MessageTrace messageTrace = new MessageTrace();
        messageTrace.setId(IdGenerator.generateTimestampId());
        // A payload that failed to parse has no real message id, so 0 is stored and the publisher
        // fields stay unset.
        messageTrace.setMessageId(0L);
        messageTrace.setThirdMessageId(thirdMessageId);
        messageTrace.setSubAppKey(subAppKey);
        messageTrace.setStatus(MessageTraceStatusEnum.PULLED_FORMAT_ERROR.getCode());
        messageTrace.setCreatedTime(new Date());
        this.add(messageTrace);
    }

    public void add(Long messageId, String thirdMessageId, String subAppKey, Integer status, String pubAppKey, String pubCode) {
        MessageTrace messageTrace = new MessageTrace();
        messageTrace.setId(IdGenerator.generateTimestampId());
        messageTrace.setMessageId(messageId);
        messageTrace.setThirdMessageId(thirdMessageId);
        messageTrace.setPubAppKey(pubAppKey);
        messageTrace.setPubCode(pubCode);
        messageTrace.setSubAppKey(subAppKey);
        messageTrace.setStatus(status);
        messageTrace.setCreatedTime(new Date());
        this.add(messageTrace);
    }

    public void addAck(MessageAck messageAck) {
        MessageTrace messageTrace = new MessageTrace();
        messageTrace.setId(IdGenerator.generateTimestampId());
        messageTrace.setSubAppKey(messageAck.getSubAppKey());
        messageTrace.setPubAppKey(messageAck.getPubAppKey());
        messageTrace.setPubCode(messageAck.getPubCode());
        messageTrace.setStatus(MessageTraceStatusEnum.CONSUMED.getCode());
        messageTrace.setMessageId(messageAck.getMessageId());
        messageTrace.setThirdMessageId(messageAck.getThirdPartyId());
        messageTrace.setCreatedTime(new Date());
        this.add(messageTrace);
    }

    public void doSave() {
        try {
            List<MessageTrace> messageTraceList = new ArrayList<>();
            // Takes at most 1,000 traces without waiting. An empty drain skips the database call,
            // and if addBatch throws, the drained traces are not put back.
            messageTraces.drainTo(messageTraceList, maxSaveCount);
            if (CollectionUtils.isNotEmpty(messageTraceList)) {
                messageTraceService.addBatch(messageTraceList);
            }
        } catch (Exception e) {
            log.error("save message trace exception", e);
        }
    }

    public void timeToDoSave() {
        while (true) {
            // With more than 1,000 queued, the sleep is skipped, so batches are written back to
            // back until the backlog falls to one batch or less.
            if(messageTraces.size()>maxSaveCount){
                log.info("==================messageTraceMaxSaveCount==================");
            }else{
                try {
                    TimeUnit.SECONDS.sleep(2);
                } catch (InterruptedException e) {
                    log.error("中断异常");
                }
            }
            doSave();
        }
    }

    public void batchAddAck(List<MessageAck> messageAcks) {
        if (CollectionUtils.isEmpty(messageAcks)) {
            return;
        }
        try {
            for(MessageAck messageAck:messageAcks){
                // An exception stops the loop at that ack; earlier acks in the list have already
                // been queued.
                addAck(messageAck);
            }
        } catch (Exception e) {
            log.error("batch insert message trace exception", e);
        }
    }
}
