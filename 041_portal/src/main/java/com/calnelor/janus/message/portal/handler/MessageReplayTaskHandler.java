/*
 * Runs a background loop that, once a minute, reads replay tasks stored as JSON strings in a Redis
 * list, prunes tasks older than two hours, and pops each remaining task's batches of replay
 * details from a per-task Redis list. Each detail is handed to a thread pool job that loads the
 * original message from a local cache or OSS, gives it the new id, marks it as a replay, and
 * pushes it both to the MB producer and to the distribution bus for the task's subscriber. Tasks
 * whose details have all been queued are then removed from the shared task list by rewriting that
 * list.
 */
package com.calnelor.janus.message.portal.handler;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Sets;
import com.calnelor.apollo.utils.ErrorUtil;
import com.calnelor.janus.message.common.dto.query.RedisMessageReplayDetailDto;
import com.calnelor.janus.message.common.dto.query.RedisMessageReplayTaskDto;
import com.calnelor.janus.message.common.enums.CacheKey;
import com.calnelor.janus.message.common.utils.MessasageReplayThreadPoolUtils;
import com.calnelor.janus.message.common.utils.XBeanUtils;
import com.calnelor.janus.message.core.cache.LocalExpireCache;
import com.calnelor.janus.message.core.cache.XRedisCacheUtil;
import com.calnelor.janus.message.core.service.impl.ApolloOssServe;
import com.calnelor.janus.message.entity.Message;
import com.calnelor.janus.message.portal.distribution.MsgDistributionBus;
import com.calnelor.janus.message.portal.mq.mb.OriginMessageProducer;
import com.calnelor.janus.message.portal.utils.MessageUtil;
import com.calnelor.janus.pubsub.sdk.msg.SealedMessage;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * @Description: 消息回放发送线程
 */
@Component
public class MessageReplayTaskHandler implements Runnable {
    private static final Logger log = LoggerFactory.getLogger(MessageReplayTaskHandler.class);

    @Autowired
    private ApolloOssServe apolloOssServe;

    @Autowired
    private MsgDistributionBus msgDistributionBus;

    @Autowired
    private ReplayMessageTaskUpdateErrorHandler replayMessageTaskUpdateErrorHandler;

    @Autowired
    private OriginMessageProducer producerMb;

    @Override
    public void run() {
        // run() returns at once, because the endless loop in exec() gets its own thread, so the
        // caller of run is not blocked.
        new Thread(() -> exec()).start();
    }

    public void exec() {

        List<String> completeReplayTaskList = null;
        while (true) {
            try {
                log.info("MessageReplayTaskHandler...run........................");

                // 取出所有的消息回放任务
                List<String> replayTaskList = XRedisCacheUtil.ListOps.lWholeList(CacheKey.getMessageReplayTaskListKey());
                // The continue still passes through the finally block, so an idle check also waits
                // the full minute before reading Redis again.
                if (CollectionUtils.isEmpty(replayTaskList)) {
                    continue;
                }

                // 先remove过期的回放任务
                removeOverdueTask(replayTaskList);

                Iterator<String> iterator = replayTaskList.iterator();
                // Holds the raw strings, not DTOs, because removeCompleteTask matches entries of
                // the Redis list by string equality.
                completeReplayTaskList = new ArrayList<>();

                String replayTaskStr = null;
                taskKey:
                while (iterator.hasNext()) {
                    replayTaskStr = iterator.next();
                    RedisMessageReplayTaskDto taskDto = JSON.parseObject(replayTaskStr, RedisMessageReplayTaskDto.class);
                    if (taskDto == null) {
                        //如果回放任务解析不了,直接记为已完成
                        completeReplayTaskList.add(replayTaskStr);
                        continue taskKey;
                    }
                    String taskId = taskDto.getId();
                    // Only the task's own subscriber appKey is targeted; a blank subAppKey leaves
                    // the set empty when it is passed to the distribution bus.
                    Set<String> appKeysOfSub = Sets.newHashSet();
                    String taskKey = CacheKey.getMessageReplayTaskKey(taskId);

                    //回送给订阅方
                    if (StringUtils.isNotBlank(taskDto.getSubAppKey())) {
                        appKeysOfSub.add(taskDto.getSubAppKey());
                    }

                    String replayTaskDetailStr = null;
                    // Each pop removes one entry from the task's detail list, and each entry is a
                    // JSON array of details; the loop ends once the pop returns blank.
                    while (StringUtils.isNotBlank(replayTaskDetailStr = XRedisCacheUtil.ListOps.lLeftPop(taskKey))) {
                        List<RedisMessageReplayDetailDto> detailDtos =
                                JSON.parseArray(replayTaskDetailStr, RedisMessageReplayDetailDto.class);

                        // The entry is already popped, so one that parses to nothing is simply
                        // dropped.
                        if (CollectionUtils.isEmpty(detailDtos)) {
                            continue;
                        }

                        for (int index = 0; index < detailDtos.size(); index++) {
                            // A copy of the loop index gives the lambda an effectively final
                            // value; each detail becomes its own pool job, run after this loop has
                            // moved on.
                            int finalIndex = index;
                            MessasageReplayThreadPoolUtils.execute(() -> {
                                RedisMessageReplayDetailDto detailDto = detailDtos.get(finalIndex);

                                if (Objects.isNull(detailDto)) {
                                    return;
                                }

                                try {

                                    String ossKey = detailDto.getOssKey();
                                    // The local cache is checked first; a miss or an empty list
                                    // falls back to fetching from OSS by the same key.
                                    List<Message> ossMessages = (List<Message>) LocalExpireCache.get(ossKey);
                                    if (CollectionUtils.isEmpty(ossMessages)) {
                                        ossMessages = apolloOssServe.fetch4oss(ossKey);
                                    }

                                    if (CollectionUtils.isEmpty(ossMessages)) {
                                        String errorMess =
                                                "回放消息查不到oss消息异常，,ossKey[" + ossKey + "]\n";
                                        log.error(errorMess);

                                        //不影响其它消息的发送，直接记录异常信息
                                        replayMessageTaskUpdateErrorHandler.add(detailDto, "查不到oss消息");
                                        return;
                                    }

                                    // An OSS key holds a list of messages; only those whose id
                                    // equals the detail's sourceMessageId are kept, and if several
                                    // match, the first is replayed.
                                    ossMessages = ossMessages.stream().
                                            filter(e -> e.getId().equals(detailDto.getSourceMessageId()))
                                            .collect(Collectors.toList());
                                    if (CollectionUtils.isEmpty(ossMessages)) {
                                        String errorMess =
                                                "回放消息查不到oss消息异常，原mesageId[" + detailDto.getSourceMessageId() + "],ossKey[" + ossKey + "]\n";
                                        log.error(errorMess);

                                        //不影响其它消息的发送，直接记录异常信息
                                        replayMessageTaskUpdateErrorHandler.add(detailDto, "查不到oss消息");
                                        return;
                                    }

                                    Message ossMessage = ossMessages.get(0);
                                    // The new id, cleared source id, fresh time and replay flag
                                    // are set on the copy, not on ossMessage, which may be the
                                    // same object held in LocalExpireCache.
                                    Message message = XBeanUtils.copyBeanNoException(ossMessage, Message.class);
                                    message.setId(detailDto.getMessageId());//换成新的消息id
                                    message.setSourceMessageId("0");//回放消息，原消息id清空
                                    message.setCreatedTime(new Date());//刷新消息时间
                                    message.setIsPlayMessage(1);//标识回放消息

                                    SealedMessage sealedMessage = MessageUtil.converter(message);
                                    //发到mb
                                    producerMb.push(sealedMessage);

                                    //发到订阅方
                                    msgDistributionBus.add(sealedMessage, appKeysOfSub, detailDto);

                                } catch (Exception ex) {
                                    // Exceptions in a pool job are only logged here; unlike the
                                    // empty-data paths above, they are not passed to
                                    // replayMessageTaskUpdateErrorHandler.
                                    String errorMess =
                                            "发送回放消息异常:[" + ErrorUtil.getStackMsg(ex) + "] " +
                                                    "原mesageId[" + detailDto.getSourceMessageId() + "],ossKey[" + detailDto.getOssKey() + "]";
                                    log.error(errorMess);
                                }
                            });
                        }
                    }

                    //所有消息都扔到线程池里面去发送，记录为已完成的回放任务
                    completeReplayTaskList.add(replayTaskStr);
                }
                // Reached only after every task in this pass has been walked; if an exception
                // escapes earlier, the outer catch skips this and the tasks stay in Redis for the
                // next pass.
                removeCompleteTask(completeReplayTaskList);
            } catch (Exception ex) {
                String errorMess = "批量发送回放消息异常:[" + ErrorUtil.getStackMsg(ex) + "]\n";
                log.error(errorMess);
            } finally {
                try {
                    // A 60,000 ms pause follows every pass, including passes that failed or found
                    // no tasks.
                    Thread.sleep(1000 * 60);
                } catch (InterruptedException e) {
                    log.error("批量发送回放消息睡眠异常", e);
                }
            }
        }
    }


    /**
     * Re-reads the task list from Redis at the end of the pass and keeps every entry not in
     * completeReplayTaskList, so entries that appeared while the pass ran survive. The key is
     * deleted and refilled only when something was filtered out, and it is left deleted if nothing
     * remains. Example: Redis holds [A, B, C], and A and B were completed, so the list is
     * rewritten as [C].
     */
    private void removeCompleteTask(List<String> completeReplayTaskList) {
        List<String> replayTaskListOnFinish = XRedisCacheUtil.ListOps.lWholeList(CacheKey.getMessageReplayTaskListKey());
        if (CollectionUtils.isNotEmpty(replayTaskListOnFinish)) {
            int sizeOnFinish = replayTaskListOnFinish.size();
            replayTaskListOnFinish = replayTaskListOnFinish.stream().filter(e -> !completeReplayTaskList.contains(e)).collect(Collectors.toList());
            //说明有已完成的任务被过滤
            if (sizeOnFinish != replayTaskListOnFinish.size()) {
                //更新回放列表
                XRedisCacheUtil.KeyOps.delete(CacheKey.getMessageReplayTaskListKey());
                if (CollectionUtils.isNotEmpty(replayTaskListOnFinish)) {
                    XRedisCacheUtil.ListOps.lLeftPushAll(CacheKey.getMessageReplayTaskListKey(), replayTaskListOnFinish);
                }
            }
        }
    }

    /**
     * Removes from replayTaskList, in place, entries that fail to parse and tasks whose sendTime
     * is more than two hours (7,200,000 ms) before now, and also deletes each expired task's
     * detail list. Redis is rewritten only when the size changed. Example: a task sent 3 hours ago
     * gives 10,800,000 ms and is removed; one sent 90 minutes ago gives 5,400,000 ms and stays.
     */
    private void removeOverdueTask(List<String> replayTaskList) {
        Long nowTime = System.currentTimeMillis();

        int size = replayTaskList.size();

        Iterator<String> iterator = replayTaskList.iterator();
        while (iterator.hasNext()) {
            String replayTaskStr = iterator.next();
            RedisMessageReplayTaskDto taskDto = JSON.parseObject(replayTaskStr, RedisMessageReplayTaskDto.class);
            if (taskDto == null) {
                // An unparseable entry is dropped from the list, but it has no detail key to
                // delete because its id is unknown.
                iterator.remove();
                continue;
            }
            String taskId = taskDto.getId();
            Long addTime = taskDto.getSendTime().getTime();
            String taskKey = CacheKey.getMessageReplayTaskKey(taskId);
            //删除两小时前的任务
            if ((nowTime - addTime) > 1000 * 60 * 60 * 2) {
                log.info("过滤超过两小时的任务，taskId[{}]", taskId);
                iterator.remove();
                XRedisCacheUtil.KeyOps.delete(taskKey);
            }
        }

        if (size != replayTaskList.size()) {
            //更新回放列表
            XRedisCacheUtil.KeyOps.delete(CacheKey.getMessageReplayTaskListKey());
            if (CollectionUtils.isNotEmpty(replayTaskList)) {
                XRedisCacheUtil.ListOps.lLeftPushAll(CacheKey.getMessageReplayTaskListKey(), replayTaskList);
            }
        }
    }
}
