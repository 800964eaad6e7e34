/*
 * Polls the message bus through the MBClient once a second until the thread is marked dead, and
 * passes each returned message to the client's listener. An exception from a sub call is logged,
 * and the loop tries again on the next pass.
 */
package com.calnelor.janus.message.sdk;

import com.calnelor.apollo.pool.thread.ApolloThread;
import com.calnelor.janus.message.common.dto.ResponseMessage;
import com.calnelor.janus.message.sdk.request.SubRequest;
import com.calnelor.janus.message.sdk.response.SubResponse;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @FileName: SubMessageThread.java
 * @Description: 消息订阅线程
 */
public class SubMessageThread extends ApolloThread {
    static Logger log = LoggerFactory.getLogger(SubMessageThread.class);

    private MBClient client;

    public SubMessageThread(MBClient client) {
        this.client = client;
    }
    @Override
    public Object call() throws Exception {
        Thread.currentThread().setName(getThreadName());
        while(!isDead()) {
            // The pause comes before each poll, so even the first request waits one second. An
            // interrupt here leaves call through its throws clause.
            TimeUnit.SECONDS.sleep(1);
            SubRequest request = new SubRequest();
            SubResponse response = null;
            try {
                response = client.sub(request);
            } catch (Exception e) {
                 log.error("消息总线消费消息异常,{}", e.getMessage());
            }

            // The response stays null when sub threw, so nothing is delivered on that pass.
            if (response !=null && response.getSuccess()) {
                List<ResponseMessage> responseMessages = response.getResponseMessages();
                if(CollectionUtils.isNotEmpty(responseMessages)) {
                    for(ResponseMessage responseMessage : responseMessages) {
                        try {
                            client.getMessageListener().onMessage(responseMessage);
                        } catch (RuntimeException e) {
                            log.error("消息总线消费消息异常,{}", e.getMessage(), e);
                        }
                    }
                }
            }
        }
        // The loop delivers its results through the listener, so nothing is returned.
        return null;
    }
}
