/*
 * A long-running worker, one per topic, that keeps pulling messages through PubSubClient and
 * passes each one to the listeners registered in MCFactory. The topic's ReceiveThreadConfig from
 * ReceiveSubCache is read again on every pass, so tag or subscription changes apply without
 * restarting the thread. Every message first goes to the optional original listener. Messages that
 * pass isDeny are then decompressed and given to the main listener, and denied ones go to
 * AckMsgCache. Exceptions only delay the next pass, so the loop runs until isDead turns true.
 */
package com.calnelor.janus.pubsub.sdk;

import com.calnelor.apollo.pool.thread.ApolloThread;
import com.calnelor.apollo.utils.ErrorUtil;
import com.calnelor.apollo.utils.JacksonUtil;
import com.calnelor.janus.pubsub.sdk.cache.AckMsgCache;
import com.calnelor.janus.pubsub.sdk.dto.ReceiveThreadConfig;
import com.calnelor.janus.pubsub.sdk.msg.SealedMessage;
import com.calnelor.janus.pubsub.sdk.utils.Env;
import com.calnelor.janus.pubsub.sdk.utils.SealedMessageBuilder;

import java.util.HashSet;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Description:接收消息的线程
 *
 */
public class ReceiveMessageThread extends ApolloThread {

    private static final Logger log = LoggerFactory.getLogger(ReceiveMessageThread.class);

    public static final String RECEIVETHREAD_PREFIX = "psReceThd";

    public static final String THREAD_GROUP_SPLITTER = "##";
    private static final long EXCEPT_SLEEP_TIME = 1000l;

    private volatile String topicName;

    /**
     * Null when built with the one-argument constructor, which turns off the environment check in
     * isDeny.
     */
    private volatile Env env;

    /**
     * constructor
     */
    public ReceiveMessageThread(String topicName) {
        this.topicName = topicName;
    }

    public ReceiveMessageThread(String topicName, Env env) {
        this(topicName);
        this.env = env;
    }

    @Override
    public Object call() throws Exception {
        Thread.currentThread().setName(getThreadName());
        int errTimes = 0;
        while (!isDead()) {
            try {
                ReceiveThreadConfig config = ReceiveSubCache.getInstance().getTopicConfig(topicName);
                // Waits 10 seconds and checks again when no listener is registered yet or the
                // topic has no config.
                if (null != MCFactory.getInstance().getMessageListener() && config != null) {
                    List<SealedMessage> sealedMessageList = PubSubClient.getInstance().pullMessages(topicName,  config.getSubName(), config.getSubTags());
                    // Loops again at once; the pull call itself was given ReceiveSubCache's
                    // polling wait.
                    if (CollectionUtils.isEmpty(sealedMessageList)) {
                        continue;
                    }
                    for(SealedMessage sealedMessage:sealedMessageList){
                        // The original listener sees every pulled message, before any filtering or
                        // decompression.
                        if(null!=   MCFactory.getInstance().getOrigListener()){
                            MCFactory.getInstance().getOrigListener().onMessage(sealedMessage);
                        }
                        if (!isDeny(sealedMessage.getHeader(), config)) {
                            sealedMessage = SealedMessageBuilder.decompress(sealedMessage);
                            // Messages that SealedMessageBuilder.decompress turns into null are
                            // skipped and never reach the main listener.
                            if(sealedMessage==null){
                                continue;
                            }
                            MCFactory.getInstance().getMessageListener().onMessage(sealedMessage);

                        } else {
                            log.info("no receive permit,pubsubMsg:{},allowConfig{}", sealedMessage.getHeader().getOthers().get("pubsubMsgId"), JacksonUtil.getInstance().toJson(config));
                            AckMsgCache.offAckMsg(sealedMessage);
                        }
                    }
                } else {
                    log.warn("监听未注册！");
                    Thread.sleep(10 * 1000l);
                }
            } catch (Exception ex) {
                log.error(ErrorUtil.getStackMsg(ex));
                // A "forbidden" error means the token should be renewed, so the shared client is
                // rebuilt before the next pass.
                if (ex.getMessage() != null && ex.getMessage().contains("is forbidden")) {
                    PubSubClient.getInstance().refreshToken();
                }
                // Growing delay: the first failure sleeps 0 s and resets the counter to 1. Later
                // failures sleep 1, 2 … 60 s, and after the 60 s sleep the counter returns to 1.
                Thread.sleep(EXCEPT_SLEEP_TIME * errTimes);
                if (errTimes % 60 == 0) {
                    errTimes = 0;
                }
                errTimes++;
            } catch (Error error) {
                log.error(ErrorUtil.getStackMsg(error));
                Thread.sleep(EXCEPT_SLEEP_TIME * errTimes);
                if (errTimes % 60 == 0) {
                    errTimes = 0;
                }
                errTimes++;
            }
        }

        return null;
    }

    @Override
    public void removeListener() {

    }

    @Override
    public void removeListener(String requestName) {
    }

    /**
     * 订阅标签变更时重置本主题拉取的标签
     */
    public void resetTags(List<String> tags) {
        ReceiveThreadConfig config = ReceiveSubCache.getInstance().getTopicConfig(topicName);
        if (config != null) {
            // Replaces the config's whole tag set with a copy of the list; when the topic has no
            // config, nothing changes.
            config.setTagSet(new HashSet<>(tags));
        }
    }

    /**
     * True means the message must not go to the main listener. That is the case when the message's
     * requestName has no registered tags, or when both sides have an environment and they differ
     * ignoring case. It is also the case when the registered tags contain neither "*" nor the
     * message's tag: with tags {"A","B"}, tag "C" is denied.
     */
    private boolean isDeny(SealedMessage.Header header, ReceiveThreadConfig config) {
        if (config == null || config.getRequestTages(header.getRequestName()) == null) {
            return true;
        }
        if (env != null && StringUtils.isNotBlank((String) header.getOthers().get("env")) && !env.name().equalsIgnoreCase((String) header.getOthers().get("env"))) {
            return true;
        }
        if (!config.getRequestTages(header.getRequestName()).contains("*") && !config.getRequestTages(header.getRequestName()).contains(header.getOthers().get("tag"))) {
            return true;
        }
        return false;
    }

    /**
     * For example, topic "orders" gives "psReceThdorders".
     */
    public static String generateThreadName(String topicName) {
        return RECEIVETHREAD_PREFIX + topicName;
    }


    public String getTopicName() {
        return topicName;
    }
}
