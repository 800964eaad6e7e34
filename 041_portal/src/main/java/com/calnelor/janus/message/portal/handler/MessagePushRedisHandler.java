/*
 * Periodically moves pending messages from the to-be-pulled store into Redis, using a Redis lock
 * so that only one instance runs a given cycle. Each cycle removes acknowledged messages and then
 * fetches one batch per known subscriber app key in parallel on a shared pool. It merges the
 * results and pushes them to Redis in one call. The loop never ends and sleeps between cycles
 * whether or not it got the lock or hit an error.
 */
package com.calnelor.janus.message.portal.handler;

import com.calnelor.apollo.utils.ErrorUtil;
import com.calnelor.janus.message.common.utils.CommonThreadPoolUtils;
import com.calnelor.janus.message.core.cache.AppKeyLocalCache;
import com.calnelor.janus.message.core.cache.XRedisCacheUtil;
import com.calnelor.janus.message.entity.NeedPullMessage;
import com.calnelor.janus.message.localCache.ThresholdConfigCache;
import com.calnelor.janus.message.portal.constants.KafkaRedisKey;
import com.calnelor.janus.message.portal.service.impl.MqMessageRedisServiceImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 定时将待消费消息待拉取表中的消息同步至redis
 */
@Component
public class MessagePushRedisHandler implements Runnable {
    private static final Logger log = LoggerFactory.getLogger(MessagePushRedisHandler.class);

    @Autowired
    private MqMessageRedisServiceImpl pushRedisService;

    @Override
    public void run() {
        while (true) {
            // The interval is read on every pass, so a change to push_redis_message_interval takes
            // effect on the next sleep. 5000 ms is used as the default.
            long milliseconds = ThresholdConfigCache.getValue("push_redis_message_interval", 5000L);
            String kafkaMessagePushRedisKey = KafkaRedisKey.getMqMessageLockKey("MessagePushRedisHandler");
            try {
                // The key is set only if missing and expires after 20 seconds. Nothing here
                // deletes it, so a new cycle can start only after it lapses. With the default 5
                // second sleep, cycles therefore come at most once per 20 seconds across all
                // instances.
                boolean absent = XRedisCacheUtil.StringOps.setIfAbsent(kafkaMessagePushRedisKey, kafkaMessagePushRedisKey, 20L, TimeUnit.SECONDS);
                if (absent) {
                    //1.移除已经确认消费的消息
                    pushRedisService.removeAckMessage();
                    Set<String> appKeys = AppKeyLocalCache.appKeys;
                    if (CollectionUtils.isNotEmpty(appKeys)) {
                        //2.并发拉取符合条件的数据
                        List<Future<List<NeedPullMessage>>> futures = new ArrayList<>();
                        //并发拉取(1个系统拉取一次)
                        for (String subAppKey : appKeys) {
                            Future<List<NeedPullMessage>> future = CommonThreadPoolUtils.KafkaMessagePushRedis.submit(() -> {
                                //1个应用仅拉取一批
                                return pushRedisService.getPushToRedisMessage(subAppKey);
                            });
                            futures.add(future);
                        }
                        //3.控制多线程同步完成(应用级同步完成一次)
                        if (futures.size() > 0) {
                            List<NeedPullMessage> pushToRedisMessages = new ArrayList<>();
                            for (Future<List<NeedPullMessage>> future : futures) {
                                // get waits for each app key's fetch in submit order. If any fetch
                                // threw, the exception ends the whole cycle in the catch below and
                                // nothing is pushed.
                                List<NeedPullMessage> messages = future.get();
                                if (CollectionUtils.isNotEmpty(messages)) {
                                    pushToRedisMessages.addAll(messages);
                                }
                            }
                            if (CollectionUtils.isNotEmpty(pushToRedisMessages)) {
                                //4.批量推送至redis
                                pushRedisService.pushMessageToRedis(pushToRedisMessages);
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                String errorMess = "定时将待消费消息待拉取表中的消息同步至redis异常:[" + ErrorUtil.getStackMsg(ex) + "]\n";
                log.error(errorMess);
            } finally {
                try {
                    Thread.sleep(milliseconds);
                } catch (InterruptedException e) {
                    log.error("中断异常", e);
                }
            }
        }
    }
}
