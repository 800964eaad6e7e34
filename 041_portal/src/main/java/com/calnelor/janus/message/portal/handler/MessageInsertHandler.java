/*
 * Buffers messages in a bounded in-memory queue and writes them to the message service in batches
 * from a background thread. add stamps the creation time, queues the message and bumps the publish
 * statistics. The thread started by the constructor drains up to maxSaveCount messages at a time,
 * inserts them, caches each id against its storage key and passes each receipt handle to the
 * origin receipt cache. The queue is static, so every instance shares it.
 */
package com.calnelor.janus.message.portal.handler;

import com.calnelor.janus.message.core.service.IMessageService;
import com.calnelor.janus.message.dto.MbMessage;
import com.calnelor.janus.message.portal.localcache.OriginMessageReceiptCache;
import com.calnelor.janus.message.portal.service.impl.SubMessageService;
import com.calnelor.janus.message.portal.statistics.MessageStatisticsHandler;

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

@Component
public class MessageInsertHandler {
    private static final Logger log = LoggerFactory.getLogger(MessageInsertHandler.class);
    @Autowired
    IMessageService messageService;
    @Autowired
    private SubMessageService subMessageService;
    @Autowired
    MessageStatisticsHandler messageStatisticsHandler;


    /**
     * 队列总容量
     */
    private static final int INIT_SIZE = 5000;

    /**
     * Each construction starts one more saving thread running timeToDoSave, and all such threads
     * drain the same static queue.
     */
    public MessageInsertHandler(){
        Runnable timeToDoJob = ()->timeToDoSave();
        new Thread(timeToDoJob).start();
    }

    private static final BlockingQueue<MbMessage> messages = new ArrayBlockingQueue<>(INIT_SIZE);
    /**
     * 最大插入数
     */
    private int maxSaveCount = 1000;

    public void add(MbMessage message) {
        message.setCreatedTime(new Date());
        // Warns once fewer than 1250 slots, a quarter of 5000, remain, that is when more than 3750
        // messages are waiting. put then blocks the caller while the queue is full.
        if (messages.remainingCapacity() < INIT_SIZE / 4) {
            String errorMess = new StringBuilder().append("消息批量插入接收缓存积压数:").append(messages.remainingCapacity()).append(",超过阈值:").append(INIT_SIZE / 4).append("\n")
                    .toString();
            log.error(errorMess);
        }
        try {
            messages.put(message);
        } catch (InterruptedException e) {
            log.error("消息添加队列失败",e);
        }
        messageStatisticsHandler.incr(message.getPubAppKey(), message.getPubCode());
    }

    private void doSave() {
        List<MbMessage> messageList = new ArrayList<>();
        messages.drainTo(messageList, maxSaveCount);
        if (CollectionUtils.isNotEmpty(messageList)) {
            try {
                messageService.addBatch(messageList);
                for (MbMessage message : messageList) {
                    messageService.putToCache(String.valueOf(message.getId()),message.getOssKey());
                    OriginMessageReceiptCache.add(message.getReceiptHandle());
                }
            } catch (Exception e) {
                log.error("message insert exception", e);
            }
        }
    }

    private void timeToDoSave(){
        while (true){
            // With more than 1000 messages waiting, the sleep is skipped and the next batch drains
            // at once. Otherwise the thread waits 2 seconds first, so a light load is flushed
            // about every 2 seconds.
            if (messages.size() > maxSaveCount) {
                log.info("==================messageMaxSaveCount==================");
            } else {
                try {
                    TimeUnit.SECONDS.sleep(2);
                } catch (InterruptedException e) {
                    log.error("异常",e);
                }
            }
            doSave();
        }
    }

}
