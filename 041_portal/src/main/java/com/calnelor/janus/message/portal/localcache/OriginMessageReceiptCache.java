/*
 * Buffers parsed acknowledgements of origin messages in one process-wide bounded queue of 3000.
 * add parses and enqueues them, and take returns them in batches.
 */
package com.calnelor.janus.message.portal.localcache;

import com.calnelor.janus.message.common.dto.MessageAck;
import com.calnelor.janus.message.portal.mq.AbsConsumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OriginMessageReceiptCache {
    private static final Logger log = LoggerFactory.getLogger(OriginMessageReceiptCache.class);

    private static final int INIT_SIZE = 3000;
    private static final int ATCH_SIZE = 9;

    private static final BlockingQueue<MessageAck> ACK_MESSAGE_CACHE = new ArrayBlockingQueue<>(INIT_SIZE);

    /**
     * put blocks while the queue is full, and an error is logged once fewer than 750 slots remain.
     * Input that parses to null is not queued, and the result is always true.
     */
    public static boolean add(String messageInfo) {

        if (ACK_MESSAGE_CACHE.remainingCapacity() < (INIT_SIZE / 4)) {
            log.error("origin-ack原始消息接收缓存已积压");
        }
        try {
            MessageAck messageAck = AbsConsumer.parseReceiptHandle(messageInfo);
            if (messageAck != null) {
                ACK_MESSAGE_CACHE.put(messageAck);
            }
        } catch (InterruptedException e) {
            log.error("中断异常");
        }
        return true;
    }

    /**
     * Blocks for the first receipt, then drains up to 9 more that are already queued. The batch of
     * 1 to 10 ends with the receipt that was waited for.
     */
    public static List<MessageAck> take() throws InterruptedException {
        List<MessageAck> messages = new ArrayList<>();

        MessageAck message = ACK_MESSAGE_CACHE.take();
        ACK_MESSAGE_CACHE.drainTo(messages,ATCH_SIZE);

        messages.add(message);
        return messages;
    }

}
