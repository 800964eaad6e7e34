/*
 * Every five seconds, this job takes up to ten unexecuted middle-task rows, oldest first, and
 * marks them executed. It then hands each row to a thread pool. There, the row's stored JSON
 * request is turned into a replay task row and a replay detail row, and a replay message is built.
 * That message is pushed to the producer and added to the distribution bus. A Redis key per
 * middle-task id, kept for one day, lets only one caller process a given row. Exceptions from the
 * scan and update are logged; other throwables are rethrown.
 */
package com.calnelor.janus.message.portal.scheduled;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.google.common.collect.Sets;
import com.calnelor.apollo.utils.ErrorUtil;
import com.calnelor.janus.message.common.dto.admin.ModifyMessageReplayRequestDTO;
import com.calnelor.janus.message.common.dto.query.RedisMessageReplayDetailDto;
import com.calnelor.janus.message.common.utils.MessasageReplayThreadPoolUtils;
import com.calnelor.janus.message.common.utils.XBeanUtils;
import com.calnelor.janus.message.common.utils.id.IdGenerator;
import com.calnelor.janus.message.core.cache.XRedisCacheUtil;
import com.calnelor.janus.message.core.enums.ReplayExecFlagEnum;
import com.calnelor.janus.message.core.enums.ReplayTaskStatusEnum;
import com.calnelor.janus.message.core.service.impl.MessageReplayDetailServiceImpl;
import com.calnelor.janus.message.core.service.impl.MessageReplayMiddleTaskServiceImpl;
import com.calnelor.janus.message.core.service.impl.MessageReplayTaskServiceImpl;
import com.calnelor.janus.message.entity.Message;
import com.calnelor.janus.message.entity.MessageReplayDetail;
import com.calnelor.janus.message.entity.MessageReplayMiddleTask;
import com.calnelor.janus.message.entity.MessageReplayTask;
import com.calnelor.janus.message.portal.distribution.MsgDistributionBus;
import com.calnelor.janus.message.portal.mq.mb.OriginMessageProducer;
import com.calnelor.janus.message.portal.utils.MessageUtil;
import com.calnelor.janus.pubsub.sdk.msg.SealedMessage;

import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
public class ModifyMessageReplayTask {
    private static final Logger log = LoggerFactory.getLogger(ModifyMessageReplayTask.class);

    /**
     * Prefix of the idempotency key; for middle-task id 42 the key is
     * "MODIFY_MESSAGE_REPLAY_TASK:42".
     */
    private static final String key = "MODIFY_MESSAGE_REPLAY_TASK:";

    @Autowired
    private MessageReplayMiddleTaskServiceImpl replayMiddleTaskService;
    @Autowired
    MessageReplayTaskServiceImpl messageReplayTaskService;
    @Autowired
    private MessageReplayDetailServiceImpl messageReplayDetailService;
    @Autowired
    private MsgDistributionBus msgDistributionBus;
    @Autowired
    private OriginMessageProducer producerMb;


    /**
     * 定时扫描执行重放任务
     */
    @Scheduled(cron = "0/5 * * ? * *")
    public void run() {
        try {
            log.info("ModifyMessageReplayTaskHandler..........run........................");
            QueryWrapper<MessageReplayMiddleTask> queryWrapper = new QueryWrapper<>();
            // Only rows still flagged unexecuted are candidates, so rows flagged below are never
            // selected again by later runs.
            queryWrapper.eq("exec_flag", ReplayExecFlagEnum.UN_EXEC.getCode());
            queryWrapper.orderByAsc( "created_time");
            // Page 1 of size 10 caps one run at ten rows; a backlog of 25 rows needs three runs,
            // five seconds apart.
            Page<MessageReplayMiddleTask> page = new Page<>(1, 10);
            IPage<MessageReplayMiddleTask> pageData = replayMiddleTaskService.page(page, queryWrapper);
            //如果填充数据不为空
            if(CollectionUtils.isNotEmpty(pageData.getRecords())) {
                List<MessageReplayMiddleTask> list = pageData.getRecords();
                List<Long> ids = list.stream().map(middleTask -> middleTask.getId()).collect(Collectors.toList());
                UpdateWrapper<MessageReplayMiddleTask> updateWrapper = new UpdateWrapper<>();
                // The batch is flagged executed before any async work starts, so the next run,
                // five seconds later, cannot reselect rows still being processed. A row whose
                // async work later fails stays flagged and is not picked up by this query again.
                updateWrapper.set("exec_flag", ReplayExecFlagEnum.EXECUTED.getCode());
                updateWrapper.set("modified_time", new Date());
                updateWrapper.in("id", ids);
                replayMiddleTaskService.update(updateWrapper);
                //启动异步处理
                for(int i = 0; i < list.size(); i++) {
                    // The lambda needs an effectively final copy of the loop index to read its row
                    // from the list.
                    int finalI = i;
                    MessasageReplayThreadPoolUtils.execute(() -> {
                        MessageReplayMiddleTask task = list.get(finalI);
                        String redisKey = key + task.getId();
                        String taskId = task.getId() + "";
                        //保证分布式任务执行的幂等性
                        if(XRedisCacheUtil.StringOps.setIfAbsent(redisKey, taskId, 1, TimeUnit.DAYS)) {
                            Date now = new Date();
                            //序列化对象是ModifyMessageReplayRequestDTO
                            String json = task.getJsonStr();
                            ModifyMessageReplayRequestDTO dto = JSON.parseObject(json, ModifyMessageReplayRequestDTO.class);
                            MessageReplayTask messageReplayTask = new MessageReplayTask();
                            messageReplayTask.setCreatedTime(now);
                            messageReplayTask.setModifiedTime(now);
                            messageReplayTask.setId(String.valueOf(IdGenerator.generateTimestampId()));
                            messageReplayTask.setStatus(ReplayTaskStatusEnum.SENDING.getCode());
                            messageReplayTask.setMessageSuccCount(0);
                            // One task covers exactly one message, so the total is 1, and start
                            // and end time both equal the source message's created time.
                            messageReplayTask.setMessageTotalCount(1);
                            messageReplayTask.setStartTime(dto.getCreatedTime());
                            messageReplayTask.setEndTime(dto.getCreatedTime());
                            messageReplayTask.setSendTime(now);
                            //固定修改消息重放任务类型为10
                            messageReplayTask.setType("10");
                            messageReplayTask.setPubAppKey(dto.getPubAppKey());
                            messageReplayTask.setSubAppKey(dto.getSubAppKey());
                            messageReplayTask.setPubCode(dto.getPubCode());
                            messageReplayTask.setExecFlag(ReplayExecFlagEnum.EXECUTED.getCode());
                            //重放请求任务
                            messageReplayTaskService.save(messageReplayTask);
                            MessageReplayDetail messageReplayDetail = new MessageReplayDetail();
                            messageReplayDetail.setCreatedTime(now);
                            messageReplayDetail.setModifiedTime(now);
                            messageReplayDetail.setCreator("");
                            messageReplayDetail.setModifier("");
                            messageReplayDetail.setId(String.valueOf(IdGenerator.generateTimestampId()));
                            messageReplayDetail.setStatus(ReplayTaskStatusEnum.UN_SEND.getCode());
                            // Links the detail to the task saved above through the id generated
                            // for that task.
                            messageReplayDetail.setTaskId(messageReplayTask.getId());
                            messageReplayDetail.setFailCount(0);
                            // Fresh id for the replayed message; it is reused below as the Message
                            // id, so the detail and the sent message share it.
                            messageReplayDetail.setMessageId(IdGenerator.generateTimestampId());
                            messageReplayDetail.setSourceMessageCreatedTime(dto.getCreatedTime());
                            messageReplayDetail.setSourceMessageId(dto.getMessageId());
                            messageReplayDetail.setPubAppKey(dto.getPubAppKey());
                            messageReplayDetail.setPubCode(dto.getPubCode());
                            //重放请求任务详情
                            messageReplayDetailService.save(messageReplayDetail);
                            //转为Redis缓存的dto
                            RedisMessageReplayDetailDto taskDto = XBeanUtils.copyBeanNoException(messageReplayDetail, RedisMessageReplayDetailDto.class);
                            // Starts from the request's fields, then overrides id, source id,
                            // timestamps and the replay flag, so those request values are not
                            // kept.
                            Message message = XBeanUtils.copyBeanNoException(dto, Message.class);
                            message.setId(messageReplayDetail.getMessageId());
                            message.setSourceMessageId("0");
                            message.setCreatedTime(new Date());
                            //1=消息重放
                            message.setIsPlayMessage(1);
                            message.setUniqueId(dto.getUniqueId());
                            message.setSentTime(new Date());
                            SealedMessage sealedMessage = MessageUtil.converter(message);
                            //消息重放消息发送流程代码
                            producerMb.push(sealedMessage);

                            // The subscriber set holds only the request's subscriber app key, or
                            // is empty when that key is blank.
                            Set<String> appKeysOfSub = Sets.newHashSet();
                            if (StringUtils.isNotBlank(dto.getSubAppKey())) {
                                appKeysOfSub.add(dto.getSubAppKey());
                            }
                            msgDistributionBus.add(sealedMessage, appKeysOfSub, taskDto);
                        }
                    });

                }
            }

        } catch (Exception ex) {
            // Only errors raised on this thread land here, that is the page query, the flag update
            // and dispatch. Exceptions inside the pooled lambdas run on other threads and are not
            // caught here.
            String errorMess =  "修改消息后重放任务出现异常:["+ErrorUtil.getStackMsg(ex)+"]\n";
            log.error(errorMess);
        } catch (Throwable e) {
            // Throwables that are not Exceptions, such as Errors, are rethrown to the scheduler
            // unchanged.
            throw e;
        }
    }

}
