/*
 * Buffers delay-message records in memory and writes them to the database on a background thread.
 * Callers of asyncSave build a MessageDelay and block until it fits in the bounded normal queue.
 * The thread started in afterPropertiesSet drains that queue in batches and bulk-inserts each
 * batch. When a bulk insert fails, its messages move to the abnormal queue, where they are
 * inserted one at a time and re-queued on each failure. On shutdown, destroy drains both queues
 * through the same two save methods.
 */
package com.calnelor.janus.message.core.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.calnelor.janus.message.core.service.IMessageDelayService;
import com.calnelor.janus.message.dao.MessageDelayDao;
import com.calnelor.janus.message.entity.MessageDelay;
import com.calnelor.janus.message.mapper.MessageDelayMapper;
import com.calnelor.janus.message.mapper.MessageDelayProcessedMapper;
import com.calnelor.janus.message.mapper.MessageDelayProcessingMapper;

import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.stream.IntStream;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.stereotype.Service;

@Service
public class MessageDelayServiceImpl extends ServiceImpl<MessageDelayMapper, MessageDelay>
        implements IMessageDelayService, InitializingBean, DisposableBean {
    private static final Logger log = LoggerFactory.getLogger(MessageDelayServiceImpl.class);
    private static int NORMAL_QUEUE_SIZE = 50000;
    private static int ABNORMAL_QUEUE_SIZE = 50000;
    /**
     * Warnings fire once remaining capacity drops below this, so with the 50000-slot queues that
     * means more than 30000 entries are waiting.
     */
    protected static int QUEUE_SIZE_WARNING_THRESHOLD = 20000;
    protected static int BATCH_SAVE_SIZE = 50;


    private BlockingQueue<MessageDelay> normalQueue;
    private BlockingQueue<MessageDelay> abnormalQueue;


    @Resource
    private MessageDelayMapper messageDelayMapper;

    @Resource
    private MessageDelayDao messageDelayDao;

    @Resource
    private MessageDelayProcessingMapper messageDelayProcessingMapper;

    @Resource
    private MessageDelayProcessedMapper messageDelayProcessedMapper;


    @Override
    public void afterPropertiesSet() throws Exception {
        // The loop runs on a plain unmanaged thread that is never stopped or joined, so it keeps
        // polling both queues for the life of the process.
        new Thread(this::dequeue).start();
    }

    /**
     * 异步出队列
     */
    private void dequeue() {

        while (true) {
            try {
                // The thread pauses only while fewer than one full batch is waiting. With 50 or
                // more queued messages it saves at once, so a steady backlog is written without
                // the 2-second delay.
                if (getNormalQueue().size() < BATCH_SAVE_SIZE) {
                    TimeUnit.SECONDS.sleep(2);
                }

                if (getNormalQueue().size() > 0) {
                    batchSaveNormalMessage();
                }

                if (getAbnormalQueue().size() > 0) {
                    saveAbnormalMessage();
                }

            } catch (Exception ex) {
                log.error("Failed_to_dequeue_batch_save_delay_message!", ex);
            }
        }

    }

    /**
     * 批量保存正常延时消息
     */
    private void batchSaveNormalMessage() {
        List<MessageDelay> messages = new ArrayList<>();
        // drainTo takes at most 50 messages without blocking, and leaves the rest for the next
        // pass.
        getNormalQueue().drainTo(messages, BATCH_SAVE_SIZE);
        if (CollectionUtils.isNotEmpty(messages)) {
            try {
                messageDelayDao.batchInsert(messages);
                log.info("Batch saved normal delay messages");
            } catch (Exception ex) {
                log.error("Failed_to_persist_normal_delay_message!", ex);
                // A failed batch is not retried as a batch. Each of its messages moves to the
                // abnormal queue, whose one-by-one inserts limit a bad row to its own failure.
                messages.forEach(msg -> {
                    if (getAbnormalQueue().remainingCapacity() < QUEUE_SIZE_WARNING_THRESHOLD) {
                        log.warn("Abnormal_queue_of_batch_save_delay_message_remaining_capacity: {}", getAbnormalQueue().remainingCapacity());
                    }
                    // offer does not block, so when the abnormal queue is full the message is only
                    // logged by id and then lost.
                    if (!getAbnormalQueue().offer(msg)) {
                        log.error("Abnormal_queue_full_dropped_delay_message: {}", msg.getId());
                    }
                });
            }
        }

    }

    /**
     * 保存异常延时消息
     */
    private void saveAbnormalMessage() {
        List<MessageDelay> messages = new ArrayList<>();
        getAbnormalQueue().drainTo(messages, BATCH_SAVE_SIZE);
        if (CollectionUtils.isNotEmpty(messages)) {
            for (MessageDelay message : messages) {
                try {
                    // A message is inserted only if its id is absent from the pending, processing
                    // and processed tables. This avoids duplicates when part of a failed batch was
                    // already written, or when the message has moved on.
                    if (messageDelayMapper.selectById(message.getId()) == null
                            && messageDelayProcessingMapper.selectById(message.getId()) == null
                            && messageDelayProcessedMapper.selectById(message.getId()) == null) {
                        messageDelayMapper.insert(message);
                        log.info("Saved abnormal delay messages");
                    }
                } catch (Exception ex) {
                    log.error("Failed_to_persist_abnormal_delay_message!", ex);
                    if (getAbnormalQueue().remainingCapacity() < QUEUE_SIZE_WARNING_THRESHOLD) {
                        log.warn("Abnormal_queue_of_batch_save_delay_message_remaining_capacity: {}", getAbnormalQueue().remainingCapacity());
                    }
                    // The failed message returns to the abnormal queue and is tried again on a
                    // later pass of the dequeue loop.
                    if (!getAbnormalQueue().offer(message)) {
                        log.error("Abnormal_queue_full_dropped_delay_message: {}", message.getId());
                    }
                }
            }
        }
    }

    /**
     * 清理队列
     */
    @Override
    public void destroy() {

        // One pass is added so a remainder below a full batch is still drained. For example, 120
        // queued messages give 120/50+1 = 3 passes, which take 50, 50 and 20.
        int normalLoopCount = (getNormalQueue().size() / BATCH_SAVE_SIZE) + 1;

        IntStream.range(0, normalLoopCount).forEach(
                (i) -> batchSaveNormalMessage()
        );

        int abnormalLoopCount = (getAbnormalQueue().size() / BATCH_SAVE_SIZE) + 1;

        IntStream.range(0, abnormalLoopCount).forEach(
                (i) -> saveAbnormalMessage()
        );


    }

    @Override
    public void asyncSave(String id, String ossKey, Long delayPeriod, String delayUnit) {

        // Passes a null subAppKey, so the resulting record is always marked integral.
        enqueue(id, ossKey, null, delayPeriod, delayUnit);
    }

    @Override
    public void asyncSave(String id, String ossKey, String subAppKey, Long delayPeriod, String delayUnit) {

        enqueue(id, ossKey, subAppKey, delayPeriod, delayUnit);
    }

    /**
     * 异步入队列
     *
     * @param id
     * @param ossKey
     * @param subAppKey
     * @param delayPeriod
     * @param delayUnit
     */
    private void enqueue(String id, String ossKey, String subAppKey, Long delayPeriod, String delayUnit) {

        MessageDelay messageDelay = new MessageDelay();
        messageDelay.setId(id);
        // The id must be a decimal long. Otherwise Long.valueOf throws NumberFormatException to
        // the caller before anything is queued.
        messageDelay.setMessageId(Long.valueOf(id));
        messageDelay.setSubAppKey(subAppKey);
        messageDelay.setOssKey(ossKey);
        // Only the exact strings "Minutes", "Hours" and "Days" are matched. Any other unit leaves
        // sendTime unset.
        if ("Minutes".equals(delayUnit)) {
            messageDelay.setSendTime(Instant.now().plus(delayPeriod, ChronoUnit.MINUTES));
        } else if ("Hours".equals(delayUnit)) {
            messageDelay.setSendTime(Instant.now().plus(delayPeriod, ChronoUnit.HOURS));
        } else if ("Days".equals(delayUnit)) {
            messageDelay.setSendTime(Instant.now().plus(delayPeriod, ChronoUnit.DAYS));
        }

        messageDelay.setCreatedTime(Instant.now());
        // 无子应用标识，或子应用标识与 ossKey 均存在时视为完整消息
        if (StringUtils.isEmpty(messageDelay.getSubAppKey()) ||
                (StringUtils.isNotEmpty(messageDelay.getSubAppKey()) && StringUtils.isNotEmpty(messageDelay.getOssKey()))) {
            // For example, a subAppKey of "a" with an empty ossKey does not set integral. A null
            // subAppKey sets it whatever the ossKey is.
            messageDelay.setIntegral(true);
        }

        if (getNormalQueue().remainingCapacity() < QUEUE_SIZE_WARNING_THRESHOLD) {
            log.warn("Normal_queue_of_batch_save_delay_message_remaining_capacity: {}", getNormalQueue().remainingCapacity());
        }

        enqueue(getNormalQueue(), messageDelay);
    }

    private void enqueue(BlockingQueue<MessageDelay> queue, MessageDelay message) {
        try {
            // put blocks the calling thread while the normal queue is full, so producers slow down
            // instead of dropping messages.
            queue.put(message);
        } catch (Exception e) {
            log.error("Failed_to_enqueue_delay_message");
        }
    }

    private BlockingQueue<MessageDelay> getNormalQueue() {

        // The queue is created lazily on first use unless the setter has supplied one first.
        if (normalQueue == null) {
            normalQueue = new ArrayBlockingQueue<>(NORMAL_QUEUE_SIZE);
        }

        return normalQueue;
    }

    public void setNormalQueue(BlockingQueue<MessageDelay> normalQueue) {
        this.normalQueue = normalQueue;
    }

    private BlockingQueue<MessageDelay> getAbnormalQueue() {

        if (abnormalQueue == null) {
            abnormalQueue = new ArrayBlockingQueue<>(ABNORMAL_QUEUE_SIZE);
        }

        return abnormalQueue;
    }

    public void setAbnormalQueue(BlockingQueue<MessageDelay> abnormalQueue) {
        this.abnormalQueue = abnormalQueue;
    }
}
