/*
 * A bounded, process-wide blocking queue buffers messages waiting to be acknowledged. Producers
 * call offAckMsg, which blocks while all 1000 slots are full, and a consumer calls takeAckMsgs to
 * collect them in batches.
 */
package com.calnelor.janus.pubsub.sdk.cache;

import com.calnelor.janus.pubsub.sdk.msg.SealedMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AckMsgCache {
    private static final Logger log = LoggerFactory.getLogger(AckMsgCache.class);
    private static final int ACK_CACHE_SIZE=1000;
    private static final int ACK_ATCH_SIZE=9;
    private static final BlockingQueue<SealedMessage> ACKMESSAGECACHE = new ArrayBlockingQueue<>(ACK_CACHE_SIZE);

    public static boolean offAckMsg(SealedMessage sealedMessage) {
        // Fewer than 750 free slots means more than 250 messages are queued; this only logs a
        // warning, and the message is still queued.
        if (ACKMESSAGECACHE.remainingCapacity()<750) {
            log.warn("接收缓存已积压");
        }
        try {
            ACKMESSAGECACHE.put(sealedMessage);
        } catch (InterruptedException e) {
            log.error("ACKMESSAGECACHE.put");
        }
        // Returns true in every case, including when put was interrupted and the message was not
        // queued.
        return true;
    }

    public static List<SealedMessage> takeAckMsgs() throws InterruptedException {
        List<SealedMessage> ackMsgs=new ArrayList<>();
        // take blocks until at least one message exists, then drainTo adds up to 9 more without
        // waiting, so a batch holds 1 to 10 messages, with the first one taken placed last.
        SealedMessage sealedMessage= ACKMESSAGECACHE.take();
        ACKMESSAGECACHE.drainTo(ackMsgs,ACK_ATCH_SIZE);
        ackMsgs.add(sealedMessage);
        return ackMsgs;
    }

}
