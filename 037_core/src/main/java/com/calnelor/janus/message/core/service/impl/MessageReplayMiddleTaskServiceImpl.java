/*
 * Spring service for MessageReplayMiddleTask rows that adds no methods of its own, so it only
 * provides the CRUD inherited from ServiceImpl over MessageReplayMiddleTaskMapper.
 */
package com.calnelor.janus.message.core.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.calnelor.janus.message.core.service.IMessageReplayMiddleTaskService;
import com.calnelor.janus.message.entity.MessageReplayMiddleTask;
import com.calnelor.janus.message.mapper.MessageReplayMiddleTaskMapper;

import org.springframework.stereotype.Service;

@Service
public class MessageReplayMiddleTaskServiceImpl extends ServiceImpl<MessageReplayMiddleTaskMapper, MessageReplayMiddleTask> implements IMessageReplayMiddleTaskService {

}
