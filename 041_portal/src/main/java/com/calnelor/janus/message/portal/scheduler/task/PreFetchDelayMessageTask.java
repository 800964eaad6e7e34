/*
 * Runs one background check at a time on a single-thread pool with a one-slot queue. A call
 * returns early with a warning while an earlier submission is queued or running. The submitted
 * work counts processing records whose send time is later than two minutes before it starts,
 * returning when there are none. The arguments map is ignored.
 */
package com.calnelor.janus.message.portal.scheduler.task;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.calnelor.janus.message.core.schedule.TaskExecutable;
import com.calnelor.janus.message.entity.MessageDelayProcessing;
import com.calnelor.janus.message.mapper.MessageDelayProcessingMapper;

import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Component;

/**
 * 预拉取需要执行的延迟消息
 */
@Deprecated
@Component
public class PreFetchDelayMessageTask implements TaskExecutable {

    private static final Logger log = LoggerFactory.getLogger(PreFetchDelayMessageTask.class);

    public static final String DELAY_MSG__KEY_PREFIX = "janus.delay.msg.";

    /**
     * 一次性获取10条消息
     */
    private static final long PAGE_SIZE = 10;

    /**
     * 线程池只需要一个线程，同时排队的大小也只设置为1
     */
    private static final ThreadPoolExecutor THREAD_POOL = new ThreadPoolExecutor(1, 1,
            60, TimeUnit.SECONDS, new ArrayBlockingQueue<>(1));

    @Resource
    private MessageDelayProcessingMapper messageDelayProcessingMapper;

    @Resource
    private RedisTemplate<String, Object> redisTemplate;

    @Override
    public void executeTask(final Map<?, ?> arguments) {
        // The submitted and completed counts differ only while a submission is queued or running,
        // so at most one check is in flight per node.
        if (THREAD_POOL.getTaskCount() != THREAD_POOL.getCompletedTaskCount()) {
            log.warn("Ignore this task for running of pre-fetching delay message!");
            return;
        }
        THREAD_POOL.submit(() -> {
            final QueryWrapper<MessageDelayProcessing> queryWrapper = new QueryWrapper<>();
            // Strictly later than now minus two minutes, so records due in the future are counted
            // as well as those sent within the last two minutes.
            queryWrapper.gt("send_time", Instant.now().minus(2, ChronoUnit.MINUTES));
            queryWrapper.orderByAsc("send_time");

            final Integer count = messageDelayProcessingMapper.selectCount(queryWrapper);
            if (count == 0) {
                return;
            }
        });
    }
}
