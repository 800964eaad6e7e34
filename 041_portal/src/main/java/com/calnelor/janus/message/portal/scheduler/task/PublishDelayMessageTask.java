/*
 * Each call first checks that the single worker is idle and, if so, submits a drain of delay
 * records whose send time has passed. The worker repeatedly takes the first page of up to 200 such
 * records while the Redis listener's queue check passes. Records lacking an OSS key get one from
 * the message cache or, failing that, from the message table. Each resolved record is noted in the
 * processing table, deleted from the delay table, and its OSS key is pushed onto a Redis list.
 * Records that fail stay in the table and are excluded from later pages of the same run.
 */
package com.calnelor.janus.message.portal.scheduler.task;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.calnelor.janus.message.common.utils.DateTimeUtils;
import com.calnelor.janus.message.core.schedule.TaskExecutable;
import com.calnelor.janus.message.core.service.IMessageService;
import com.calnelor.janus.message.entity.Message;
import com.calnelor.janus.message.entity.MessageDelay;
import com.calnelor.janus.message.entity.MessageDelayProcessing;
import com.calnelor.janus.message.mapper.MessageDelayMapper;
import com.calnelor.janus.message.mapper.MessageDelayProcessingMapper;
import com.calnelor.janus.message.portal.listener.RedisDelayMessageListener;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Component;

/**
 * 推送需要执行的延迟消息
 */
@Component
public class PublishDelayMessageTask implements TaskExecutable {

    private static final Logger log = LoggerFactory.getLogger(PublishDelayMessageTask.class);

    /**
     * Redis list that receives the OSS keys of published delay messages.
     */
    public static final String DELAY_MSG_OSS_KEY = "janus.delay.msg";

    /**
     * 一次性处理200条消息
     */
    private static final long PAGE_SIZE = 200;

    /**
     * 线程池只需要一个线程，同时排队的大小也只设置为1
     */
    private static final ThreadPoolExecutor THREAD_POOL = new ThreadPoolExecutor(1, 1,
            60, TimeUnit.SECONDS, new ArrayBlockingQueue<>(1));

    @Resource
    private IMessageService messageService;

    @Resource
    private MessageDelayMapper messageDelayMapper;

    @Resource
    private MessageDelayProcessingMapper messageDelayProcessingMapper;

    @Resource
    private RedisTemplate<String, Object> redisTemplate;

    @Resource
    private RedisDelayMessageListener redisDelayMessageListener;

    @Override
    public void executeTask(final Map<?, ?> arguments) {
        // Same guard as the pre-fetch task: a drain still queued or running makes this call a
        // no-op with a warning.
        if (THREAD_POOL.getTaskCount() != THREAD_POOL.getCompletedTaskCount()) {
            log.warn("Ignore this task for running of pushing delay message!");
            return;
        }
        THREAD_POOL.submit(() -> {
            final QueryWrapper<MessageDelay> queryWrapper = new QueryWrapper<>();
            // The due time is fixed when the worker starts, so records that fall due during the
            // drain wait for the next call.
            queryWrapper.lt("send_time", Instant.now());
            queryWrapper.orderByAsc("send_time");

            final Integer count = messageDelayMapper.selectCount(queryWrapper);
            if (count == 0) {
                return;
            }

            // Page count is fixed from the initial count. 450 rows give 450/200 + 1 = 3
            // iterations; 400 rows also give 3, and the last one finds nothing left.
            final long pageCount = count / PAGE_SIZE + 1;
            for (int i = 0; i < pageCount; i++) {
                // When the queue check fails, that iteration is skipped without waiting, so a busy
                // queue can use up the remaining iterations of this run.
                if (redisDelayMessageListener.validateQueueSize()) {
                    // 每页处理后其记录已删除, 故每次都取第一页 (MP 页码从 1 开始)
                    pushMessages(1, queryWrapper);
                }
            }
        });
    }

    private void pushMessages(final long pageNo, final QueryWrapper<MessageDelay> queryWrapper) {
        // Always page 1: rows from the previous page were deleted or excluded, so the first page
        // holds the next unprocessed records.
        final Page<MessageDelay> page = new Page<>(pageNo, PAGE_SIZE);
        final Page<MessageDelay> delayMessages = (Page<MessageDelay>) messageDelayMapper.selectPage(page, queryWrapper);

        final List<MessageDelay> publishMessages = new ArrayList<>();
        final List<String> skippedIds = new ArrayList<>();
        final Date now = new Date();
        for (final MessageDelay msg : delayMessages.getRecords()) {
            try {
                // A record not yet flagged integral needs its OSS key resolved before it can be
                // published.
                if (! msg.isIntegral()) {
                    // 如果消息未取到，则先从缓存中捞取。如果没取到则通过ID和时间从消息表中捞取
                    final String ossKeyFromCache = messageService.getOssKeyFromCache(msg.getId());
                    if (StringUtils.isEmpty(ossKeyFromCache)) {
                        final Message message = messageService.findByIdAndCreatedDateBetween(msg.getId(),
                                DateTimeUtils.addHours(DateTimeUtils.getZeroTimeOfDate(now), -1), now);
                        if (message == null) {
                            log.warn("No_message_found_with_id: {}", msg.getId());
                            skippedIds.add(msg.getId());
                            continue;
                        }
                        if (StringUtils.isEmpty(message.getOssKey())) {
                            log.warn("No_oss_key_found_with_id: {}", message.getId());
                            skippedIds.add(msg.getId());
                            continue;
                        }
                        msg.setOssKey(message.getOssKey());
                    } else {
                        msg.setOssKey(ossKeyFromCache);
                    }
                    msg.setIntegral(true);
                }

                // 记录处理过的消息头
                if (messageDelayProcessingMapper.selectById(msg.getId()) == null) {
                    MessageDelayProcessing processing = MessageDelayProcessing.of(msg);
                    messageDelayProcessingMapper.insert(processing);
                }
                // Deleting after recording keeps the record in one table or the other throughout,
                // and keeps it from reappearing on the next first-page fetch.
                messageDelayMapper.deleteById(msg.getId());
                publishMessages.add(msg);
            } catch (Exception ex) {
                log.error("Failed_to_process_publish_delay_message", ex);
                skippedIds.add(msg.getId());
            }
        }
        // 未处理的记录留在表中, 本轮后续页跳过它们
        queryWrapper.notIn(!skippedIds.isEmpty(), "id", skippedIds);
        final List<String> ossKeys = publishMessages.stream().map(MessageDelay::getOssKey).collect(Collectors.toList());
        // leftPushAll pushes the keys in list order onto the head, so the last key of this page
        // ends up first in the Redis list.
        redisTemplate.opsForList().leftPushAll(DELAY_MSG_OSS_KEY, ossKeys);
    }
}
