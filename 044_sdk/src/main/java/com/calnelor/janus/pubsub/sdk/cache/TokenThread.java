/*
 * A background loop renews the client token every 45 minutes until the thread is marked dead.
 */
package com.calnelor.janus.pubsub.sdk.cache;

import com.calnelor.apollo.pool.thread.ApolloThread;
import com.calnelor.janus.pubsub.sdk.PubSubClient;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @Description: renew token thread
 */
public class TokenThread extends ApolloThread {
    private static final Logger log = LoggerFactory.getLogger(TokenThread.class);
    /**
     * 45 × 60 × 1000 = 2,700,000 ms.
     */
    private static final long refreshTokenTime=45*60*1000;

    @Override
    public Object call() throws Exception {
        while (!this.isDead()) {
            try {
                // Sleeps before renewing, so the first renewal happens 45 minutes after start.
                // Errors are logged and the loop continues.
                Thread.sleep(refreshTokenTime);
                PubSubClient.getInstance().refreshToken();
            } catch (Exception e) {
                log.error(e.getMessage());
            }
        }
        return null;
    }

}
