// Stand-in for the apollo client library's com.calnelor.apollo.client.netty.ReceiveMessageThread: takes each
// received message from SealedMessageCache and hands it to the registered listener.
package com.calnelor.apollo.client.netty;

import com.calnelor.apollo.msg.SealedMessage;
import com.calnelor.apollo.pool.thread.ApolloThread;
import com.calnelor.apollo.utils.ErrorUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReceiveMessageThread extends ApolloThread {
    private static final Logger log = LoggerFactory.getLogger(ReceiveMessageThread.class);

    private volatile IMessageListener messageListener;

    public void registerListener(IMessageListener messageListener) {
        this.messageListener = messageListener;
    }

    public void removeListener() {
        this.messageListener = null;
    }

    @Override
    public Object call() throws Exception {
        if (getThreadName() != null) {
            Thread.currentThread().setName(getThreadName());
        }
        try {
            while (!isDead()) {
                IMessageListener listener = messageListener;
                if (listener == null) {
                    Thread.sleep(100L);
                    continue;
                }
                SealedMessage message = SealedMessageCache.poll(500L);
                if (message == null) {
                    continue;
                }
                try {
                    listener.onMessage(message);
                } catch (Exception ex) {
                    log.error("消息处理异常:{}", ErrorUtil.getStackMsg(ex));
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return null;
    }
}
