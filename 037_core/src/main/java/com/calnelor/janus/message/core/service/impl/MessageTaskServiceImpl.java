/*
 * Backs IMessageTaskService with MyBatis-Plus ServiceImpl over MessageTaskMapper; it declares no
 * members, so every MessageTask operation it offers is inherited.
 */
package com.calnelor.janus.message.core.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.calnelor.janus.message.core.service.IMessageTaskService;
import com.calnelor.janus.message.entity.MessageTask;
import com.calnelor.janus.message.mapper.MessageTaskMapper;

import org.springframework.stereotype.Service;

@Service
public class MessageTaskServiceImpl extends ServiceImpl<MessageTaskMapper, MessageTask> implements IMessageTaskService {


}
