// Stand-in for the apollo client library's com.calnelor.apollo.client.netty.SealedMessageCache: the queue between
// NettyTCPClient (which puts each received message) and the ReceiveMessageThreads (which take them).
package com.calnelor.apollo.client.netty;

import com.calnelor.apollo.msg.SealedMessage;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class SealedMessageCache {

    private static final BlockingQueue<SealedMessage> QUEUE = new LinkedBlockingQueue<>();

    public static void init() {
        QUEUE.clear();
    }

    public static void stop() {
        QUEUE.clear();
    }

    public static void put(SealedMessage message) {
        QUEUE.offer(message);
    }

    public static SealedMessage poll(long millis) throws InterruptedException {
        return QUEUE.poll(millis, TimeUnit.MILLISECONDS);
    }
}
