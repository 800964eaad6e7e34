/*
 * Finds processing records whose send time is over five minutes past and moves each back into the
 * delay table that the publish task reads, one row at a time. The arguments map is ignored.
 */
package com.calnelor.janus.message.portal.scheduler.task;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.calnelor.janus.message.core.schedule.TaskExecutable;
import com.calnelor.janus.message.entity.MessageDelay;
import com.calnelor.janus.message.entity.MessageDelayProcessing;
import com.calnelor.janus.message.mapper.MessageDelayMapper;
import com.calnelor.janus.message.mapper.MessageDelayProcessingMapper;

import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.stereotype.Component;

/**
 * 将未被处理的历史延迟消息移动至可推送表
 */
@Component
public class MoveNotSentDelayMessageTask implements TaskExecutable {

    @Resource
    private MessageDelayMapper messageDelayMapper;

    @Resource
    private MessageDelayProcessingMapper messageDelayProcessingMapper;

    @Override
    public void executeTask(final Map<?, ?> arguments) {
        final QueryWrapper<MessageDelayProcessing> queryWrapper = new QueryWrapper<>();
        // Five-minute grace period: a record sent four minutes ago stays in processing; one sent
        // six minutes ago is moved.
        queryWrapper.lt("send_time", Instant.now().minus(5, ChronoUnit.MINUTES));

        final List<MessageDelayProcessing> delayMessages = messageDelayProcessingMapper.selectList(queryWrapper);
        if (CollectionUtils.isEmpty(delayMessages)) {
            return;
        }

        // Insert comes before delete, so a failing insert leaves the record in processing. An
        // exception stops the loop and leaves the remaining records for a later call.
        delayMessages.forEach(msg -> {
            final MessageDelay messageDelay = MessageDelay.of(msg);
            messageDelayMapper.insert(messageDelay);
            messageDelayProcessingMapper.deleteById(msg.getId());
        });
    }
}
