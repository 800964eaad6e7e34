/*
 * Polls a Redis list for batches of OSS keys on one background thread and passes each key to a
 * fixed worker pool. For each key, the worker re-publishes every message stored under it as a
 * delayed message through the distribution bus. A message is sent only while its row is still in
 * the delay-processing table. After a successful send the row is copied to the processed table and
 * deleted; after a failed send it is moved to the delay table. validateQueueSize lets callers
 * check how full the worker queue is.
 */
package com.calnelor.janus.message.portal.listener;

import com.google.common.collect.Sets;
import com.calnelor.janus.message.core.service.impl.ApolloOssServe;
import com.calnelor.janus.message.entity.Message;
import com.calnelor.janus.message.entity.MessageDelay;
import com.calnelor.janus.message.entity.MessageDelayProcessed;
import com.calnelor.janus.message.entity.MessageDelayProcessing;
import com.calnelor.janus.message.mapper.MessageDelayMapper;
import com.calnelor.janus.message.mapper.MessageDelayProcessedMapper;
import com.calnelor.janus.message.mapper.MessageDelayProcessingMapper;
import com.calnelor.janus.message.portal.distribution.MsgDistributionBus;
import com.calnelor.janus.message.portal.utils.MessageUtil;
import com.calnelor.janus.pubsub.sdk.msg.SealedMessage;

import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Component;
import org.springframework.util.StopWatch;

@Component
public class RedisDelayMessageListener implements InitializingBean {

    private final static Logger log = LoggerFactory.getLogger(RedisDelayMessageListener.class);

    /**
     * Capacity of the worker queue; validateQueueSize tests remaining capacity against half of
     * this, 20000.
     */
    private static int QUEUE_SIZE = 40000;
    /**
     * Core and max size both equal the CPU count, so the pool never grows. When all 40000 queue
     * slots are taken, CallerRunsPolicy runs the task on the polling thread, which stops popping
     * Redis until that task ends.
     */
    private final static ThreadPoolExecutor THREAD_POOL = new ThreadPoolExecutor(Runtime.getRuntime().availableProcessors(),
            Runtime.getRuntime().availableProcessors(),
            60L, TimeUnit.SECONDS, new ArrayBlockingQueue<>(QUEUE_SIZE), new ThreadPoolExecutor.CallerRunsPolicy());

    @Resource
    private RedisTemplate<String, Object> redisTemplate;
    @Resource
    private MsgDistributionBus msgDistributionBus;
    @Resource
    private ApolloOssServe apolloOssService;
    @Resource
    private MessageDelayMapper messageDelayMapper;
    @Resource
    private MessageDelayProcessingMapper messageDelayProcessingMapper;
    @Resource
    private MessageDelayProcessedMapper messageDelayProcessedMapper;

    /**
     * Runs the endless polling loop on its own thread, so bean initialisation returns at once.
     */
    @Override
    public void afterPropertiesSet() {
        new Thread(this::consumeMessage).start();
    }

    /**
     * Each pop waits at most 20 ms, and an empty pop sleeps one second before the next try. Any
     * exception is logged and the loop goes on with the next pop.
     */
    @SuppressWarnings("unchecked")
    private void consumeMessage() {
        while (true) {
            try {
                Object popObject = redisTemplate.opsForList()
                        .rightPop("janus.delay.msg", 20L, TimeUnit.MILLISECONDS);
                if (popObject == null) {
                    TimeUnit.SECONDS.sleep(1);
                    continue;
                }
                // Each popped element must be a list of OSS keys; an empty list schedules no work.
                List<String> delayMessageOssKeys = (List<String>) popObject;
                if (CollectionUtils.isEmpty(delayMessageOssKeys)) {
                    log.debug("No message OSS keys from Redis queue");
                }
                delayMessageOssKeys.forEach(ossKey -> THREAD_POOL.execute(() -> distribute(ossKey)));
            } catch (Exception ex) {
                log.error("Failed_to_consume_delay_message!", ex);
            }
        }
    }

    /**
     * Runs on a pool thread for one OSS key. A message with no delay-processing row is skipped, so
     * a key handled twice does not resend messages whose rows the first run already deleted.
     */
    private void distribute(String ossKey) {
        StopWatch stopWatch = new StopWatch();
        stopWatch.start();
        List<Message> messages = apolloOssService.fetch4oss(ossKey);
        stopWatch.stop();
        log.info("Fetched delay message from OSS in {}ms", stopWatch.getTotalTimeMillis());
        if (CollectionUtils.isEmpty(messages)) {
            log.error("No_message_found_from_OSS_with_key: {}", ossKey);
            return;
        }
        for (Message msg : messages) {
            try {
                MessageDelayProcessing messageDelayProcessing = messageDelayProcessingMapper.selectById(msg.getId());
                if (messageDelayProcessing == null) {
                    continue;
                }
                // 保存副本
                if (messageDelayProcessedMapper.selectById(msg.getId()) == null) {
                    // The processed copy is inserted only if none exists, so reaching this point
                    // again for the same id adds no duplicate.
                    MessageDelayProcessed processed = MessageDelayProcessed.of(messageDelayProcessing);
                    messageDelayProcessedMapper.insert(processed);
                }
                msg.setDelay(true);
                SealedMessage sealedMessage = MessageUtil.converter(msg);
                // With no sub app key the message goes to all subscribers; otherwise it is limited
                // to that one sub app key.
                if (StringUtils.isEmpty(messageDelayProcessing.getSubAppKey())) {
                    msgDistributionBus.add(sealedMessage);
                } else {
                    msgDistributionBus.add(sealedMessage, Sets.newHashSet(messageDelayProcessing.getSubAppKey()), null);
                }
                // 删除延时处理中表数据
                messageDelayProcessingMapper.deleteById(msg.getId());
            } catch (Exception ex) {
                // On any failure the processing row is read again and, if still present, moved to
                // the delay table and deleted from the processing table.
                log.error("Failed distribute delay message: {},[{}]", msg, ex);
                log.error("redisDistribute[{}]", msg.getId());
                //任务插入到延迟消息表中
                MessageDelayProcessing messageDelayProcessing = messageDelayProcessingMapper.selectById(msg.getId());
                if (messageDelayProcessing != null) {
                    messageDelayMapper.insert(MessageDelay.of(messageDelayProcessing));
                    messageDelayProcessingMapper.deleteById(messageDelayProcessing.getId());
                }
            }
        }
    }

    /**
     * Returns true while more than 20000 queue slots are free; otherwise logs the remaining
     * capacity and returns false.
     */
    public boolean validateQueueSize() {
        boolean valid = THREAD_POOL.getQueue().remainingCapacity() > (QUEUE_SIZE / 2);
        if (!valid) {
            log.warn("Consuming queue of Redis delay message remaining capacity: {}", THREAD_POOL.getQueue().remainingCapacity());
        }
        return valid;
    }
}
