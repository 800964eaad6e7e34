/*
 * Manages message replay tasks. Creating a task counts the stored messages that match it.
 * Dispatching a task writes one replay detail row per message and pushes those details to Redis as
 * JSON arrays. Other methods switch a task's status and count the details still queued. Candidate
 * messages come from one of two sources: trace rows filtered by subscriber app key (playback
 * tasks), or a pub code, pub app key and time-window query on messages. Work is split into
 * fixed-size id groups or pages that run on ThreadPoolReplayUtils and are joined with a
 * CountDownLatch. Each task's header goes onto a shared task-list key and its detail batches onto
 * a per-task key, and deleteTaskOnRedis clears both.
 */
package com.calnelor.janus.message.core.service.impl;

import com.aliyun.openservices.shade.com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.google.common.util.concurrent.RateLimiter;
import com.calnelor.janus.message.common.dto.QueryPage;
import com.calnelor.janus.message.common.dto.Result;
import com.calnelor.janus.message.common.dto.admin.ModifyMessageReplayRequestDTO;
import com.calnelor.janus.message.common.dto.admin.SingleMessageReplayTaskAddDTO;
import com.calnelor.janus.message.common.dto.query.QMessageReplayDetailDTO;
import com.calnelor.janus.message.common.dto.query.QMessageReplayTaskDTO;
import com.calnelor.janus.message.common.dto.query.RedisMessageReplayDetailDto;
import com.calnelor.janus.message.common.dto.query.RedisMessageReplayTaskDto;
import com.calnelor.janus.message.common.enums.CacheKey;
import com.calnelor.janus.message.common.utils.DateTimeUtils;
import com.calnelor.janus.message.common.utils.ThreadPoolReplayUtils;
import com.calnelor.janus.message.common.utils.XBeanUtils;
import com.calnelor.janus.message.common.utils.id.IdGenerator;
import com.calnelor.janus.message.core.cache.XRedisCacheUtil;
import com.calnelor.janus.message.core.enums.ReplayExecFlagEnum;
import com.calnelor.janus.message.core.enums.ReplayTaskStatusEnum;
import com.calnelor.janus.message.core.enums.ReplayTaskTypeEnum;
import com.calnelor.janus.message.core.service.IMessageReplayTaskService;
import com.calnelor.janus.message.dao.MessageReplayDao;
import com.calnelor.janus.message.entity.Message;
import com.calnelor.janus.message.entity.MessageReplayDetail;
import com.calnelor.janus.message.entity.MessageReplayMiddleTask;
import com.calnelor.janus.message.entity.MessageReplayTask;
import com.calnelor.janus.message.entity.MessageTrace;
import com.calnelor.janus.message.localCache.ThresholdConfigCache;
import com.calnelor.janus.message.mapper.MessageReplayTaskMapper;
import com.calnelor.janus.message.uitls.PageUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Spring service over the replay task table; page, save, list, update and updateById used below
 * come from the MyBatis-Plus ServiceImpl base, bound to MessageReplayTaskMapper.
 */
@Service
public class MessageReplayTaskServiceImpl extends ServiceImpl<MessageReplayTaskMapper, MessageReplayTask> implements IMessageReplayTaskService {

    private static final Logger log = LoggerFactory.getLogger(MessageReplayTaskServiceImpl.class);

    /**
     * Removes, lists and saves replay detail rows; sendReplayTask relies on it to keep
     * already-delivered details and drop the rest.
     */
    @Autowired
    private MessageReplayDetailServiceImpl messageReplayDetailService;

    /**
     * Used for the batch insert of detail rows and for offset-based paging of details by task id.
     */
    @Autowired
    private MessageReplayDao messageReplayDao;

    /**
     * Source of the original messages, used both for counting at creation and for loading the
     * messages to replay.
     */
    @Autowired
    private MessageServiceImpl messageService;

    /**
     * Supplies the message ids for subscriber-specific playback through getMessageIdsFromTrace.
     */
    @Autowired
    private MessageTraceServiceImpl messageTraceService;

    /**
     * Stores modify-replay requests as JSON rows in addModifyMessageReplayTask.
     */
    @Autowired
    private MessageReplayMiddleTaskServiceImpl replayMiddleTaskService;

    @Override
    public PageUtils queryPage(QueryPage queryPage, QMessageReplayTaskDTO query) {
        IPage<MessageReplayTask> page = this.page(
                queryPage.getPageDTO(),
                new QueryWrapper<MessageReplayTask>()
                        .eq(StringUtils.isNotBlank(query.getPubCode()), "pub_code", query.getPubCode())
                        .eq(StringUtils.isNotBlank(query.getSubAppKey()), "sub_app_key", query.getSubAppKey())
                        .eq(StringUtils.isNotBlank(query.getPubAppKey()), "pub_app_key", query.getPubAppKey())
                        .orderByDesc("created_time"));

        return new PageUtils(page);
    }

    /**
     * Creates a task only if its window spans 0 to 3 local calendar days. It clamps the end to
     * now, fills defaults, stores the number of matching messages in messageTotalCount and saves
     * the task. Nothing is pushed to Redis here; sendReplayTask does that later.
     */
    @Transactional
    @Override
    public Result add(MessageReplayTask messageReplayTask) {
        long time1 = System.currentTimeMillis();
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(messageReplayTask.getStartTime());

        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(messageReplayTask.getEndTime());

        // Adding the zone and DST offsets turns the instant into local wall-clock milliseconds
        // before dividing by a day, so days counts local midnights crossed. Example: 23:30 to
        // 00:30 the next day gives days = 1, although only an hour apart.
        long day1 = TimeUnit.MILLISECONDS.toDays(cal1.getTimeInMillis() + cal1.get(Calendar.ZONE_OFFSET) + cal1.get(Calendar.DST_OFFSET));
        long day2 = TimeUnit.MILLISECONDS.toDays(cal2.getTimeInMillis() + cal2.get(Calendar.ZONE_OFFSET) + cal2.get(Calendar.DST_OFFSET));
        long days = day2 - day1;


        // Negative days (end on an earlier local day than start) or more than 3 falls to the error
        // branch at the bottom. For example, 00:10 on one day to 23:50 four days later gives days
        // = 4 and is rejected.
        if (!(days < 0 || days > 3)) {
            Date now = new Date();
            // The clamped end is what the count queries below use and what gets saved, so a window
            // ending in the future counts only messages up to now.
            if (messageReplayTask.getEndTime().compareTo(now) > 0) {
                messageReplayTask.setEndTime(now);
            }
            messageReplayTask.setCreatedTime(now);
            messageReplayTask.setModifiedTime(now);
            // The generated timestamp id is stored as a String because the task id column is
            // textual; detail rows reference it as task_id.
            messageReplayTask.setId(String.valueOf(IdGenerator.generateTimestampId()));
            messageReplayTask.setStatus(ReplayTaskStatusEnum.UN_SEND.getCode());
            messageReplayTask.setMessageSuccCount(0);

            Set<Long> messageIdSet = new HashSet<>();

            // A blank type becomes PLAYBACK, so a task with a sub app key and no type takes the
            // trace-based path below.
            if (StringUtils.isBlank(messageReplayTask.getType())) {
                //默认回放类型
                messageReplayTask.setType(ReplayTaskTypeEnum.PLAYBACK.getCode());
            }

            //回放任务
            if (StringUtils.isNotBlank(messageReplayTask.getSubAppKey()) && ReplayTaskTypeEnum.PLAYBACK.getCode().equals(messageReplayTask.getType())) {
                // With a sub app key, candidates are the message ids found in trace rows for that
                // subscriber. An empty set rejects the request before anything is saved.
                messageIdSet = getMessageIdsFromTrace(messageReplayTask);
                if (CollectionUtils.isEmpty(messageIdSet)) {
                    return Result.serverError("查詢不到需要回放的消息！");
                }
            }


            // The trace path counts messages whose id is in the set and whose created_time lies in
            // the window, 5000 ids per query to keep each IN list bounded. Example: 12001 ids give
            // num = 3 groups, [0,5000), [5000,10000) and [10000,12001).
            if (CollectionUtils.isNotEmpty(messageIdSet)) {
                //按消息id分组统计需要回放的消息数量

                List<Long> messageIdList = new ArrayList<>(messageIdSet);
                int groupSize = 5000;
                final int length = messageIdList.size();
                final int num = (length + groupSize - 1) / groupSize;

                CountDownLatch countDownLatch = new CountDownLatch(num);
                AtomicInteger totalCount = new AtomicInteger(0);
                for (int j = 0; j < num; j++) {

                    int finalJ = j;
                    // Each group is counted on a pool thread into the shared AtomicInteger. A
                    // group that throws only prints its stack trace and adds nothing, and the
                    // finally block still counts down so await returns.
                    ThreadPoolReplayUtils.execute(() -> {
                        try {
                            int fromIndex = finalJ * groupSize;
                            int toIndex = (finalJ + 1) * groupSize < length ? (finalJ + 1) * groupSize : length;
                            List<Long> subMessageIdList = messageIdList.subList(fromIndex, toIndex);
                            QueryWrapper<Message> messageQueryWrapper1 = new QueryWrapper<>();
                            messageQueryWrapper1.in("id", subMessageIdList);
                            messageQueryWrapper1.between("created_time", messageReplayTask.getStartTime(), messageReplayTask.getEndTime());
                            totalCount.getAndAdd(messageService.count(messageQueryWrapper1));
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        } finally {
                            countDownLatch.countDown();
                        }
                    });
                }

                try {
                    // Blocks the request thread until every group has reported. An interrupt is
                    // printed and swallowed, and whatever total has accumulated so far is used.
                    countDownLatch.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                messageReplayTask.setMessageTotalCount(totalCount.get());
            } else {
                // Without a trace set, the count covers every message of the task's pub code and
                // pub app key created in the window.
                QueryWrapper<Message> messageQueryWrapper = new QueryWrapper<>();
                messageQueryWrapper.eq("pub_code", messageReplayTask.getPubCode());
                messageQueryWrapper.eq("pub_app_key", messageReplayTask.getPubAppKey());
                messageQueryWrapper.between("created_time", messageReplayTask.getStartTime(), messageReplayTask.getEndTime());
                messageReplayTask.setMessageTotalCount(messageService.count(messageQueryWrapper));
            }


            // Only this save runs inside the @Transactional boundary; the pooled count queries
            // above ran on other threads before it.
            save(messageReplayTask);
            long time2 = System.currentTimeMillis();
            log.info("------------------------------------cost1=" + (time2 - time1));
            return Result.ok(messageReplayTask);
        } else {
            return Result.serverError("消息的时间间隔不能超过3天");
        }
    }


    /**
     * Dispatches a task. It marks the task executed, gathers candidate messages, deletes
     * undelivered details, skips sources that already have delivered details, and writes and
     * pushes new details. Returns serverError when any group or page threw, leaving the work
     * already pushed in place.
     */
    @Override

    public Result sendReplayTask(MessageReplayTask messageReplayTask) {

        Date now = new Date();
        // The exec flag and modified time are persisted with updateById before any work starts.
        // The end-time clamp below happens after this update, so it affects only the queries, not
        // the stored row.
        messageReplayTask.setExecFlag(ReplayExecFlagEnum.EXECUTED.getCode());
        messageReplayTask.setModifiedTime(now);
        this.updateById(messageReplayTask);
        String taskId = messageReplayTask.getId();
        long time1 = System.currentTimeMillis();
        //结束时间不超过当前时间
        if (messageReplayTask.getEndTime().compareTo(now) > 0) {
            messageReplayTask.setEndTime(now);
        }

        Set<Long> messageIdSet = new HashSet<>();
        //回放任务
        if (StringUtils.isNotBlank(messageReplayTask.getSubAppKey()) && ReplayTaskTypeEnum.PLAYBACK.getCode().equals(messageReplayTask.getType())) {
            // Same trace lookup as in add; an empty result ends the call after the exec flag has
            // already been saved.
            messageIdSet = getMessageIdsFromTrace(messageReplayTask);
            if (CollectionUtils.isEmpty(messageIdSet)) {
                return Result.serverError("查詢不到需要回放的消息！");
            }
        }

        //删除原回放任务中没有third_message_id的明细
        QueryWrapper<MessageReplayDetail> removeMessageReplayDetail = new QueryWrapper<MessageReplayDetail>().eq("task_id", taskId)
                .apply("third_message_id is null");

        // Details with a third_message_id stay. After this delete, the list below holds only
        // those, so their source ids are the ones excluded from re-dispatch.
        messageReplayDetailService.remove(removeMessageReplayDetail);

        // Shared by every worker of this call and filled with source message ids already handled.
        // Its synchronized wrapper keeps concurrent add and contains from corrupting it.
        List<Long> synchronizedMessageIdList = Collections.synchronizedList(new ArrayList<>());
        //回放过的消息加载到synchronizedMessageIdList中，防止出现多个线程问题
        QueryWrapper<MessageReplayDetail> queryMessageReplayDetail = new QueryWrapper<MessageReplayDetail>().select("source_message_id")
                .eq("task_id", taskId).orderByAsc("id");

        // Only source_message_id is selected, since the rows are used just to build the exclusion
        // list.
        List<MessageReplayDetail> messageReplayDetails = messageReplayDetailService.list(queryMessageReplayDetail);

        if (CollectionUtils.isNotEmpty(messageReplayDetails)) {
            // On the trace path this removes already-delivered ids from the candidate set. On the
            // paged path messageIdSet is empty, so the exclusion instead happens per page inside
            // saveReplayDetailsAndPushRedis.
            Set<Long> hasMessageIdSet = messageReplayDetails.stream().map(MessageReplayDetail::getSourceMessageId).collect(Collectors.toSet());
            hasMessageIdSet.forEach(e1 -> synchronizedMessageIdList.add(e1));
            messageIdSet = messageIdSet.stream().filter(e1 -> !synchronizedMessageIdList.contains(e1)).collect(Collectors.toSet());
        }

        String code = "replay_send_messags_limit";
        // A non-positive configured threshold falls back to 1000. The limiter is created with one
        // permit less per second (1000 gives 999), and each 50-detail batch takes 50 permits.
        long permitsPerSecond = ThresholdConfigCache.getValue(code) <= 0 ? 1000 : ThresholdConfigCache.getValue(code);

        RedisMessageReplayTaskDto taskDto = (RedisMessageReplayTaskDto) XBeanUtils.copyBeanNoException(messageReplayTask, RedisMessageReplayTaskDto.class);

        // Clears this task's header from the shared list and drops its per-task detail list, so a
        // repeated dispatch does not leave a second header or stale batches behind.
        deleteTaskOnRedis(taskId);

        // The header is pushed before any detail batch for the task is pushed.
        XRedisCacheUtil.ListOps.lLeftPush(CacheKey.getMessageReplayTaskListKey(), JSON.toJSONString(taskDto));
        //限制推送到redis的速率
        RateLimiter rateLimiter = RateLimiter.create(permitsPerSecond - 1);
        // Counts groups or pages whose worker threw, which decides the error result at the end.
        AtomicInteger failedBatchCount = new AtomicInteger(0);
        if (CollectionUtils.isNotEmpty(messageIdSet)) {
            List<Long> messageIdList = new ArrayList<>(messageIdSet);
            // Ascending ids make each 400-id group cover a contiguous id range. Example: 1000 ids
            // give num = 3 groups of 400, 400 and 200.
            Collections.sort(messageIdList, (Long l1, Long l2) -> l1.compareTo(l2));

            //按消息id分组，每组400条
            int groupSize = 400;
            final int length = messageIdList.size();
            final int num = (length + groupSize - 1) / groupSize;

            CountDownLatch countDownLatch = new CountDownLatch(num);
            for (int j = 0; j < num; j++) {

                int finalJ = j;
                ThreadPoolReplayUtils.execute(() -> {
                    try {
                        // Before each group the worker looks for this task in status SENDING with
                        // exec flag UN_EXEC, the combination changSendStatus writes when switching
                        // to SENDING. If found, the group is skipped and logged without counting
                        // as a failure.
                        QueryWrapper queryWrapper = new QueryWrapper<MessageReplayTask>().eq("id", taskId)
                                .eq("status", ReplayTaskStatusEnum.SENDING.getCode())
                                .eq("exec_flag", ReplayExecFlagEnum.UN_EXEC.getCode())
                                .orderByDesc("created_time");
                        List<MessageReplayTask> currentReplayTasks = this.list(queryWrapper);
                        if (CollectionUtils.isNotEmpty(currentReplayTasks)) {
                            log.info("发送任务已取消，任务id" + taskId);
                            return;
                        }

                        int fromIndex = finalJ * groupSize;
                        int toIndex = (finalJ + 1) * groupSize < length ? (finalJ + 1) * groupSize : length;
                        List<Long> subMessageIdList = messageIdList.subList(fromIndex, toIndex);
                        QueryWrapper<Message> messageQueryWrapper = new QueryWrapper<>();
                        messageQueryWrapper.in("id", subMessageIdList);
                        messageQueryWrapper.eq("pub_code", messageReplayTask.getPubCode());
                        messageQueryWrapper.eq("pub_app_key", messageReplayTask.getPubAppKey());
                        // Unlike the other window queries, this one starts two hours before the
                        // task's start time while keeping the same end.
                        messageQueryWrapper.between("created_time", DateTimeUtils.addHours(messageReplayTask.getStartTime(), -2), messageReplayTask.getEndTime());
                        List<Message> needReplayMessages = messageService.list(messageQueryWrapper);

                        // Any exception from saving or pushing propagates to the catch below and
                        // marks this group as failed.
                        saveReplayDetailsAndPushRedis(messageReplayTask, now, taskId, synchronizedMessageIdList, rateLimiter, needReplayMessages);

                    } catch (Exception e) {
                        failedBatchCount.incrementAndGet();
                        e.printStackTrace();
                    } finally {
                        countDownLatch.countDown();
                    }

                });
            }


            try {
                countDownLatch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } else {

            // The paged path relies on messageTotalCount from creation; a null value fails on
            // unboxing. Example: count 801 with limit 400 gives totalPage 3. A count of 0 gives a
            // zero latch, so await returns at once.
            int count = messageReplayTask.getMessageTotalCount();
            long limit = 400L;
            long totalPage = count % limit == 0 ? count / limit : (count / limit) + 1;

            CountDownLatch countDownLatch = new CountDownLatch((int) totalPage);
            for (long i = 1; i <= totalPage; i++) {
                long currPage = i;
                ThreadPoolReplayUtils.execute(() -> {
                    try {
                        //设置起始的时间、结束时间
                        QueryPage<Message> messageQueryPage = new QueryPage<>();
                        // Each worker builds its own QueryPage, so pages are requested
                        // independently, numbered 1 to totalPage, with 400 rows each and sidx set
                        // to id.
                        messageQueryPage.setLimit(400L);
                        messageQueryPage.setSidx("id");
                        messageQueryPage.setPage(currPage);
                        QueryWrapper<Message> messageQueryWrapper = new QueryWrapper();
                        messageQueryWrapper.eq("pub_code", messageReplayTask.getPubCode());
                        messageQueryWrapper.eq("pub_app_key", messageReplayTask.getPubAppKey());
                        messageQueryWrapper.between("created_time", messageReplayTask.getStartTime(), messageReplayTask.getEndTime());
                        IPage<Message> messageIPage = messageService.page(messageQueryPage.getPageDTO(), messageQueryWrapper);
                        List<Message> needReplayMessages = messageIPage.getRecords();
                        // Pages share the same exclusion list and rate limiter as the trace path.
                        saveReplayDetailsAndPushRedis(messageReplayTask, now, taskId, synchronizedMessageIdList, rateLimiter, needReplayMessages);
                    } catch (Exception e) {
                        failedBatchCount.incrementAndGet();
                        e.printStackTrace();
                    } finally {
                        countDownLatch.countDown();
                    }

                });
            }

            try {
                countDownLatch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        long time2 = System.currentTimeMillis();
        log.info("------------------------------------cost1=" + (time2 - time1));
        // Any failed batch turns the result into an error even though successful batches were
        // already saved and pushed.
        if (failedBatchCount.get() > 0) {
            return Result.serverError("部分消息回放失败！");
        }
        return Result.ok(messageReplayTask);
    }

    @Transactional
    @Override
    public Result addModifyMessageReplayTask(ModifyMessageReplayRequestDTO addDTO) {
        Date now = new Date();
        MessageReplayMiddleTask messageReplayMiddleTask = new MessageReplayMiddleTask();
        messageReplayMiddleTask.setCreatedTime(now);
        messageReplayMiddleTask.setModifiedTime(now);
        messageReplayMiddleTask.setJsonStr(JSON.toJSONString(addDTO));
        messageReplayMiddleTask.setExecFlag(ReplayExecFlagEnum.UN_EXEC.getCode());
        messageReplayMiddleTask.setId(IdGenerator.generateTimestampId());
        replayMiddleTaskService.save(messageReplayMiddleTask);
        return Result.ok();
    }

    /**
     * Filters out messages already handled, records their ids, saves detail rows, then pushes the
     * details to the per-task key as JSON arrays of 50. Guava's limiter governs how often the
     * buffered arrays are flushed.
     */
    private void saveReplayDetailsAndPushRedis(MessageReplayTask messageReplayTask, Date now, String taskId, List<Long> synchronizedMessageIdList, RateLimiter rateLimiter, List<Message> needReplayMessages) throws InterruptedException {
        // Reassigning the parameter gives a new list; the caller's list is left as it was.
        needReplayMessages = needReplayMessages.stream().filter(e -> !synchronizedMessageIdList.contains(e.getId())).collect(Collectors.toList());


        if (CollectionUtils.isNotEmpty(needReplayMessages)) {
            // Ids are recorded before the details are saved, so later pages and groups in the same
            // call skip these sources.
            needReplayMessages.forEach(e -> synchronizedMessageIdList.add(e.getId()));
            // saveMessageReplayDetails also rewrites the id and created time on these Message
            // objects.
            List<RedisMessageReplayDetailDto> detailDtos = saveMessageReplayDetails(messageReplayTask, now, needReplayMessages);

            //进行消息分割，1个批次50条进行发送
            int needReplayMessageLength = detailDtos.size();
            // Example: 120 details give redisNum 3, with arrays of 50, 50 and 20 details.
            int redisGroupSize = 50;
            int redisNum = (needReplayMessageLength + redisGroupSize - 1) / redisGroupSize;
            List<String> newList = new ArrayList<>(redisNum);

            for (int k = 0; k < redisNum; k++) {

                int redisFromIndex = k * redisGroupSize;
                int redisToIndex = (k + 1) * redisGroupSize < needReplayMessageLength ? (k + 1) * redisGroupSize : needReplayMessageLength;

                newList.add(JSON.toJSONString(detailDtos.subList(redisFromIndex, redisToIndex)));
                // Each new array is first buffered. If 50 permits are not available right away,
                // all buffered arrays, including the one just added, are pushed and the buffer is
                // cleared, then the thread sleeps one second and retries. Once permits are
                // granted, buffering continues with the next array.
                while (true) {
                    if (!rateLimiter.tryAcquire(50)) {
                        pushToResdis(newList, CacheKey.getMessageReplayTaskKey(taskId));

                        newList.clear();
                        TimeUnit.SECONDS.sleep(1);
                    } else {
                        break;
                    }
                }
            }
            // Flushes whatever is still buffered after the last array; an empty buffer is skipped
            // by pushToResdis.
            pushToResdis(newList, CacheKey.getMessageReplayTaskKey(taskId));

        }
    }

    /**
     * Skips the Redis call entirely for an empty list, which both the flush above and
     * deleteTaskOnRedis can pass.
     */
    private void pushToResdis(List<String> newList, String messageReplayTaskKey) {
        if (CollectionUtils.isNotEmpty(newList)) {
            XRedisCacheUtil.ListOps.lLeftPushAll(messageReplayTaskKey, newList);
        }
    }


    private Set<Long> getMessageIdsFromTrace(MessageReplayTask messageReplayTask) {
        Set<Long> messageIdSet = new HashSet<>();
        //查询 messageid在回放
        QueryWrapper<MessageTrace> messageTraceQueryWrapper = new QueryWrapper<>();
        // Matches trace rows on pub code, pub app key and sub app key within the window, selecting
        // only message_id. The set collapses duplicate ids, and the result is an empty set, never
        // null, when nothing matches.
        messageTraceQueryWrapper.eq("pub_code", messageReplayTask.getPubCode());
        messageTraceQueryWrapper.eq("pub_app_key", messageReplayTask.getPubAppKey());
        messageTraceQueryWrapper.eq("sub_app_key", messageReplayTask.getSubAppKey());
        messageTraceQueryWrapper.between("created_time", messageReplayTask.getStartTime(), messageReplayTask.getEndTime());
        messageTraceQueryWrapper.select("message_id");
        List<MessageTrace> messageTraces = messageTraceService.list(messageTraceQueryWrapper);
        if (CollectionUtils.isNotEmpty(messageTraces)) {
            messageIdSet = messageTraces.stream().map(MessageTrace::getMessageId).collect(Collectors.toSet());
        }
        return messageIdSet;
    }


    @Transactional
    @Override
    public Result addSingleMessageReplayTaskAddDTO(SingleMessageReplayTaskAddDTO addDTO) {
        QueryWrapper<Message> messageQueryWrapper = new QueryWrapper<>();
        messageQueryWrapper.eq("id", addDTO.getMessageId());


        // With a sub app key the created time may differ by up to two hours either way (a given
        // time of 10:00 matches 08:00 through 12:00). Without one it must match exactly.
        if (StringUtils.isNotBlank(addDTO.getSubAppKey())) {
            messageQueryWrapper.between("created_time", DateTimeUtils.addHours(addDTO.getCreatedTime(), -2), DateTimeUtils.addHours(addDTO.getCreatedTime(), 2));
        } else {
            messageQueryWrapper.eq("created_time", addDTO.getCreatedTime());
        }

        List<Message> messages = messageService.list(messageQueryWrapper);
        if (CollectionUtils.isEmpty(messages)) {
            return Result.serverError("查詢不到需要回放的消息！");
        }
        Date now = new Date();
        MessageReplayTask messageReplayTask = (MessageReplayTask) XBeanUtils.copyBeanNoException(addDTO, MessageReplayTask.class);
        messageReplayTask.setCreatedTime(now);
        messageReplayTask.setModifiedTime(now);
        messageReplayTask.setId(String.valueOf(IdGenerator.generateTimestampId()));
        messageReplayTask.setStatus(ReplayTaskStatusEnum.SENDING.getCode());
        messageReplayTask.setMessageSuccCount(0);
        messageReplayTask.setMessageTotalCount(1);
        // If several rows match, only the first is used, and the task window collapses to that
        // message's own created time.
        messageReplayTask.setStartTime(messages.get(0).getCreatedTime());
        messageReplayTask.setEndTime(messages.get(0).getCreatedTime());
        messageReplayTask.setSendTime(now);
        messageReplayTask.setType("10");
        save(messageReplayTask);

        MessageReplayDetail messageReplayDetail = (MessageReplayDetail) XBeanUtils.copyBeanNoException(messages.get(0), MessageReplayDetail.class);
        messageReplayDetail.setCreatedTime(now);
        messageReplayDetail.setModifiedTime(now);
        messageReplayDetail.setCreator("");
        messageReplayDetail.setModifier("");
        messageReplayDetail.setId(String.valueOf(IdGenerator.generateTimestampId()));
        messageReplayDetail.setStatus(ReplayTaskStatusEnum.UN_SEND.getCode());
        messageReplayDetail.setTaskId(messageReplayTask.getId());
        messageReplayDetail.setFailCount(0);
        // The replayed copy gets a freshly generated message id, while the source id and source
        // created time link it back to the original.
        messageReplayDetail.setMessageId(IdGenerator.generateTimestampId());
        messageReplayDetail.setSourceMessageCreatedTime(messages.get(0).getCreatedTime());
        messageReplayDetail.setSourceMessageId(messages.get(0).getId());
        messageReplayDetailService.save(messageReplayDetail);


        RedisMessageReplayTaskDto taskDto = (RedisMessageReplayTaskDto) XBeanUtils.copyBeanNoException(messageReplayTask, RedisMessageReplayTaskDto.class);
        // Header first and then the detail array, the same order sendReplayTask uses; the task id
        // is new, so no earlier Redis entries exist for it.
        XRedisCacheUtil.ListOps.lLeftPush(CacheKey.getMessageReplayTaskListKey(), JSON.toJSONString(taskDto));
        List<RedisMessageReplayDetailDto> detailDtos = new ArrayList<>();
        detailDtos.add((RedisMessageReplayDetailDto) XBeanUtils.copyBeanNoException(messageReplayDetail, RedisMessageReplayDetailDto.class));
        // A one-element JSON array keeps the same shape as the 50-detail batches, which is the
        // shape redisTaskCount parses.
        XRedisCacheUtil.ListOps.lLeftPush(CacheKey.getMessageReplayTaskKey(messageReplayTask.getId()), JSON.toJSONString(detailDtos));
        return Result.ok(messageReplayTask);
    }


    /**
     * Builds one detail per message by copying the message's fields and then overriding ids,
     * timestamps, status and links. Each detail gets two generated ids: its own row id and the
     * message id for the replayed copy. All details are inserted in one batch, and Redis DTO
     * copies are returned in input order.
     */
    private List<RedisMessageReplayDetailDto> saveMessageReplayDetails(MessageReplayTask messageReplayTask, Date now, List<Message> messages) {
        List<MessageReplayDetail> messageReplayDetails = new ArrayList<>();

        //建立与原始消息相关的明细表

        for (Message m : messages) {
            MessageReplayDetail messageReplayDetail = (MessageReplayDetail) XBeanUtils.copyBeanNoException(m, MessageReplayDetail.class);
            messageReplayDetail.setCreatedTime(now);
            messageReplayDetail.setModifiedTime(now);
            messageReplayDetail.setCreator("");
            messageReplayDetail.setModifier("");
            messageReplayDetail.setId(String.valueOf(IdGenerator.generateTimestampId()));
            messageReplayDetail.setStatus(ReplayTaskStatusEnum.UN_SEND.getCode());
            messageReplayDetail.setTaskId(messageReplayTask.getId());
            messageReplayDetail.setFailCount(0);
            messageReplayDetail.setMessageId(IdGenerator.generateTimestampId());
            messageReplayDetail.setSourceMessageCreatedTime(m.getCreatedTime());
            messageReplayDetail.setSourceMessageId(m.getId());
            messageReplayDetails.add(messageReplayDetail);

            // The caller's Message objects are changed in place to carry the new id, the current
            // time and the play flag; nothing here saves them.
            m.setId(messageReplayDetail.getMessageId());
            m.setCreatedTime(now);
            m.setIsPlayMessage(1);
        }

        // One batch insert per call, so at most 400 rows per group or page on the dispatch paths.
        messageReplayDao.addBatchMessageReplayDetails(messageReplayDetails);

        List<RedisMessageReplayDetailDto> detailDtos = messageReplayDetails.stream().map(e -> (RedisMessageReplayDetailDto) XBeanUtils.copyBeanNoException(e, RedisMessageReplayDetailDto.class)).collect(Collectors.toList());
        return detailDtos;
    }

    @Override
    public void modify(MessageReplayTask messageReplayTask) {
        // Writes the given entity straight through the mapper by id, with none of the checks or
        // Redis clean-up that changSendStatus does.
        baseMapper.updateById(messageReplayTask);
    }

    @Override
    public void open(String taskId) {
        MessageReplayTask replayTask = baseMapper.selectById(taskId);
        PageUtils pageUtils = messageService.queryPage(null, null);
        List<Message> needReplayMessages = pageUtils.getList();
        List<Long> messageIds = needReplayMessages.stream().map(Message::getId).collect(Collectors.toList());

        if (StringUtils.isNoneEmpty(replayTask.getSubAppKey())) {
            messageIds = messageTraceService.findByMessageIdsAndSubAppKey(messageIds, replayTask.getSubAppKey());
        }

        messageService.listByIds(messageIds);
    }

    @Transactional
    @Override
    public Result changSendStatus(String taskId, String status) {
        Date now = new Date();
        MessageReplayTask replayTask = baseMapper.selectById(taskId);
        if (replayTask == null) {
            return Result.serverError("回放任务不存在!");
        }

        if (status.equals(replayTask.getStatus())) {
            return Result.serverError("该回放任务的状态已经是[" + ReplayTaskStatusEnum.getMemoByCode(status) + "]!");
        }
        UpdateWrapper<MessageReplayTask> updateWrapper = new UpdateWrapper<>();

        updateWrapper.set("modified_time", now);
        updateWrapper.set("status", status);
        updateWrapper.eq("id", taskId);
        // The ne condition makes the update match only while the stored status still differs, so a
        // concurrent change to the same status leaves flag false.
        updateWrapper.ne("status", status);


        if (ReplayTaskStatusEnum.SENDING.getCode().equals(status)) {
            updateWrapper.set("send_time", now);
            updateWrapper.set("exec_flag", ReplayExecFlagEnum.UN_EXEC.getCode());
        } else {
            updateWrapper.set("exec_flag", ReplayExecFlagEnum.EXECUTED.getCode());
        }
        boolean flag = update(replayTask, updateWrapper);
        if (!flag) {
            return Result.serverError("回放任务的状态更新失败！");
        }

        if (ReplayTaskStatusEnum.SENDING.getCode().equals(status)) {
            replayTask.setStatus(status);
            replayTask.setModifiedTime(now);
            replayTask.setSendTime(now);
        } else {
            // Leaving for any status other than SENDING removes the task's header from the shared
            // list and deletes its queued detail batches.
            deleteTaskOnRedis(taskId);
        }
        return Result.ok();
    }

    @Override
    public Result redisTaskCount(String taskId) {

        // Totals detail entries still queued under the task key by summing the sizes of every JSON
        // array; for arrays of 50, 50 and 20 the result is 120. The read runs on one pool thread
        // (sum is 1), and the caller waits for it through the latch.
        AtomicLong todoTaskCount = new AtomicLong(0);
        String taskKey = CacheKey.getMessageReplayTaskKey(taskId);
        int sum = 1;
        CountDownLatch countDownLatch = new CountDownLatch(sum);
        for (int i = 1; i <= sum; i++) {
            ThreadPoolReplayUtils.execute(() -> {
                try {
                    // 只读不弹出：统计不能清空待回放的队列
                    for (String replayTaskDetailStr : XRedisCacheUtil.ListOps.lWholeList(taskKey)) {
                        // A parse error on any element ends the loop, prints the error and returns
                        // the total counted up to that point.
                        List<RedisMessageReplayDetailDto> detailDtos = JSON.parseArray(replayTaskDetailStr, RedisMessageReplayDetailDto.class);
                        todoTaskCount.getAndAdd(detailDtos.size());
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                } finally {
                    countDownLatch.countDown();
                }
            });

        }
        try {
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return Result.ok(todoTaskCount.get());
    }

    private void deleteTaskOnRedis(String taskId) {
        // Rebuilds the shared task list without this task: it reads every entry, keeps those whose
        // JSON text does not contain the task id, deletes the list key and the per-task detail
        // key, then pushes the kept entries back.
        List<String> replayTasks = XRedisCacheUtil.ListOps.lWholeList(CacheKey.getMessageReplayTaskListKey());
        if (CollectionUtils.isNotEmpty(replayTasks)) {
            replayTasks = replayTasks.stream().filter(e -> !e.contains(taskId)).collect(Collectors.toList());
        }
        XRedisCacheUtil.KeyOps.delete(CacheKey.getMessageReplayTaskListKey());
        XRedisCacheUtil.KeyOps.delete(CacheKey.getMessageReplayTaskKey(taskId));
        pushToResdis(replayTasks, CacheKey.getMessageReplayTaskListKey());
    }


    /**
     * Rebuilds the per-task Redis list from stored detail rows. Pages of 400 are fetched in
     * parallel by offset, and each page is pushed as JSON arrays of 50 with no rate limiting; a
     * null count fails on unboxing. Example: count 1000 gives 3 pages at offsets 0, 400 and 800,
     * and a full page yields 8 arrays.
     */
    private void pushReplayTaskDetailToRedis(String taskId, QMessageReplayDetailDTO messageReplayDetailDTO, Long count) {
        long limit = 400;
        long totalPage = count % limit == 0 ? count / limit : (count / limit) + 1;

        CountDownLatch countDownLatch = new CountDownLatch((int) totalPage);
        for (long i = 1; i <= totalPage; i++) {
            long currPage = i;
            ThreadPoolReplayUtils.execute(() -> {
                try {
                    QMessageReplayDetailDTO messageReplayDetailQuery = new QMessageReplayDetailDTO();
                    messageReplayDetailQuery.setPage(currPage);
                    messageReplayDetailQuery.setPageSize(limit);
                    messageReplayDetailQuery.setTaskId(taskId);
                    // The offset is computed explicitly from the 1-based page number, so page 1
                    // starts at row 0.
                    messageReplayDetailQuery.setStart((currPage - 1) * limit);
                    List<MessageReplayDetail> messageReplayDetails = messageReplayDao.findPageByConditions(messageReplayDetailQuery);
                    if (CollectionUtils.isNotEmpty(messageReplayDetails)) {
                        List<RedisMessageReplayDetailDto> detailDtos = messageReplayDetails.stream().map(e2 -> (RedisMessageReplayDetailDto) XBeanUtils.copyBeanNoException(e2, RedisMessageReplayDetailDto.class)).collect(Collectors.toList());
                        if (CollectionUtils.isNotEmpty(detailDtos)) {
                            int length = detailDtos.size();
                            int groupSize = 50;
                            int num = (length + groupSize - 1) / groupSize;
                            List<String> newList = new ArrayList<>(num);
                            for (int j = 0; j < num; j++) {
                                int fromIndex = j * groupSize;
                                int toIndex = (j + 1) * groupSize < length ? (j + 1) * groupSize : length;
                                newList.add(JSON.toJSONString(detailDtos.subList(fromIndex, toIndex)));
                            }
                            // Each page pushes its arrays in one call. Pages run concurrently, so
                            // their arrays may land in any interleaving order.
                            XRedisCacheUtil.ListOps.lLeftPushAll(CacheKey.getMessageReplayTaskKey(taskId), newList);
                        }
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                } finally {
                    countDownLatch.countDown();
                }
            });
        }
        try {
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
