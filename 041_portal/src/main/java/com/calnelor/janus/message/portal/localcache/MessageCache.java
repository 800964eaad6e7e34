/*
 * Holds up to 1000 MQ response messages in one process-wide bounded queue, between callers of
 * addMessage and a consumer that takes them in batches.
 */
package com.calnelor.janus.message.portal.localcache;

import com.calnelor.janus.message.common.dto.MqResponseMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MessageCache {
    private static final Logger log = LoggerFactory.getLogger(MessageCache.class);

    private static final int INIT_SIZE = 1000;
    private static final int ATCH_SIZE = 9;
    private static final BlockingQueue<MqResponseMessage> ACK_MESSAGE_CACHE = new ArrayBlockingQueue<>(INIT_SIZE);

    /**
     * Blocks while the queue is full, logs an error once fewer than 250 slots are free, and always
     * returns true.
     */
    public static boolean addMessage(MqResponseMessage message) {
        if (ACK_MESSAGE_CACHE.remainingCapacity() < (INIT_SIZE / 4)) {
            log.error("message接收缓存已积压");
        }
        try {
            ACK_MESSAGE_CACHE.put(message);
        } catch (InterruptedException e) {
            log.error("message cache add interrupted exception [{}]",e);
        }
        return true;
    }

    /**
     * Waits for one message, then drains up to 9 more without blocking. It returns 1 to 10
     * messages, with the waited-for one last.
     */
    public static List<MqResponseMessage> takeMessages() throws InterruptedException {
        List<MqResponseMessage> messages = new ArrayList<>();
        MqResponseMessage message = ACK_MESSAGE_CACHE.take();
        ACK_MESSAGE_CACHE.drainTo(messages, ATCH_SIZE);

        messages.add(message);
        return messages;
    }
}
