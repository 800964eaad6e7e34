package com.calnelor.janus.message.portal.handler;

import com.calnelor.apollo.utils.ErrorUtil;
import com.calnelor.janus.message.common.utils.CommonThreadPoolUtils;
import com.calnelor.janus.message.core.cache.AppKeyLocalCache;
import com.calnelor.janus.message.core.cache.XRedisCacheUtil;
import com.calnelor.janus.message.entity.NeedPullMessage;
import com.calnelor.janus.message.localCache.ThresholdConfigCache;
import com.calnelor.janus.message.portal.constants.KafkaRedisKey;
import com.calnelor.janus.message.portal.service.impl.MessageMonitorRemindServiceImpl;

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
 * kafka监控预警消息定时发送
 */
@Component
public class MessageMonitorRemindHandler implements Runnable {
    private static final Logger log = LoggerFactory.getLogger(MessageMonitorRemindHandler.class);

    @Autowired
    private MessageMonitorRemindServiceImpl messageMonitorRemindService;

    @Override
    public void run() {
        while (true) {
            // The lock key is fixed per handler, so all instances compete for the same key.
            String kafkaMessagePushRedisKey = KafkaRedisKey.getMqMessageLockKey("MessageMonitorRemindHandler");
            try {
                // Works as a cross-instance lock. The key is never deleted, so it only lapses
                // after 20 s. A round therefore runs at most once per 20 s across all instances,
                // on whichever instance polls first after expiry.
                boolean absent = XRedisCacheUtil.StringOps.setIfAbsent(kafkaMessagePushRedisKey, kafkaMessagePushRedisKey, 20L, TimeUnit.SECONDS);
                if (absent) {
                    Set<String> appKeys = AppKeyLocalCache.appKeys;
                    if (CollectionUtils.isNotEmpty(appKeys)) {
                        List<Future> futures = new ArrayList<>();
                        //并发拉取(1个系统拉取一次)
                        for (String subAppKey : appKeys) {
                            // One task per app key on the shared pool. The result is discarded.
                            Future future = CommonThreadPoolUtils.sendKafkaMessageMonitorRemind.submit(() -> {
                                messageMonitorRemindService.sendKafkaMessageMonitorRemind(subAppKey);
                                return null;
                            });
                            futures.add(future);
                        }
                        //控制多线程同步完成(应用级同步完成一次)
                        if (futures.size() > 0) {
                            // Waits for every app before the round ends. A task failure surfaces
                            // here as ExecutionException, which ends the wait and is logged. The
                            // other tasks keep running.
                            for (Future<List<NeedPullMessage>> future : futures) {
                                future.get();
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                String errorMess = "kafka消息监控提醒异常:[" + ErrorUtil.getStackMsg(ex) + "]\n";
                log.error(errorMess);
            } finally {
                try {
                    // Reads the interval on every pass, so a config change applies without
                    // restart. Runs in finally, so the pause also follows a failure or a lost
                    // lock.
                    long milliseconds = ThresholdConfigCache.getValue("push_redis_message_interval", 5000L);
                    Thread.sleep(milliseconds);
                } catch (InterruptedException e) {
                    log.error("异常", e);
                }
            }
        }
    }
}
