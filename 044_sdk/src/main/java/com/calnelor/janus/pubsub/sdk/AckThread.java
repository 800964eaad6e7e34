/*
 * Runs a loop until the thread is marked dead. Each pass takes a batch of pending acknowledgements
 * from AckMsgCache and, if the batch has any messages, sends them in one PubSubClient call.
 */
package com.calnelor.janus.pubsub.sdk;

import com.calnelor.apollo.pool.thread.ApolloThread;
import com.calnelor.janus.pubsub.sdk.cache.AckMsgCache;
import com.calnelor.janus.pubsub.sdk.msg.SealedMessage;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AckThread extends ApolloThread {
	
	private static final Logger log = LoggerFactory.getLogger(AckThread.class);

    @Override
    public Object call() throws Exception {
        while (!isDead()){
        	// Any failure is logged inside the loop, so one bad batch does not end the thread.
        	try {
        		List<SealedMessage> ackMsgs = AckMsgCache.takeAckMsgs();
        		if (CollectionUtils.isNotEmpty(ackMsgs)) {
        			PubSubClient.getInstance().acknowlege(ackMsgs);
        		}
			} catch (Exception e) {
				log.error("批量发送回执信息异常",e);
			}
        }
        return null;
    }
}
