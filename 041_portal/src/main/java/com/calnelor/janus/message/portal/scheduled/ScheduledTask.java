/*
 * Every five minutes, this job reloads the local caches and reinitialises the MQ producer and
 * consumer, in a fixed order. Only the process-set cache reload is guarded: its failure is logged
 * and the later steps still run. An exception from any other call skips every step after it and is
 * thrown to the scheduler.
 */
package com.calnelor.janus.message.portal.scheduled;

import com.calnelor.janus.message.core.cache.AppKeyLocalCache;
import com.calnelor.janus.message.core.cache.PubLocalCache;
import com.calnelor.janus.message.core.cache.PubMqClusterTopicHistoryCache;
import com.calnelor.janus.message.core.cache.SubTagLocalCache;
import com.calnelor.janus.message.portal.event.msg.core.ChannelMsgProcessor;
import com.calnelor.janus.message.portal.localcache.ProcessSetLocalCache;
import com.calnelor.janus.message.portal.localcache.SubRuleLocalCache;
import com.calnelor.janus.message.portal.mq.InitMQProducerAndConsumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
public class ScheduledTask {

    private static final Logger log = LoggerFactory.getLogger(ScheduledTask.class);

    @Autowired
    private AppKeyLocalCache appKeyLocalCache;

    @Autowired
    private PubLocalCache pubLocalCache;

    @Autowired
    private SubTagLocalCache subTagLocalCache;

    @Autowired
    private ProcessSetLocalCache processSetLocalCache;

    @Autowired
    private InitMQProducerAndConsumer initMQProducerAndConsumer;

    @Autowired
    ChannelMsgProcessor channelMsgProcessor;

    @Autowired
    private SubRuleLocalCache subRuleLocalCache;

    @Autowired
    private PubMqClusterTopicHistoryCache pubMqClusterTopicHistoryCache;

    /**
     * 定时刷新本地缓存
     */
    @Scheduled(cron = "0 0/5 * * * ? ")
    public void refreshLocalCache() throws Exception{
        // If this call throws, none of the later caches are refreshed in this run; they keep their
        // contents until a later run succeeds.
        appKeyLocalCache.initAll();
        pubLocalCache.initAll();
        subTagLocalCache.initAll();
        initMQProducerAndConsumer.init();
        // A failure here is contained, so the sub-rule and topic-history caches are still
        // refreshed.
        try{
            processSetLocalCache.init();
        } catch (Exception e) {
            log.error("process set local cache init exception", e);
        }
        subRuleLocalCache.initAll();
        pubMqClusterTopicHistoryCache.initAll();
    }
}
