/*
 * Spring service for MessageProducerCount rows, with the standard MyBatis-Plus CRUD from
 * ServiceImpl over MessageProducerCountMapper. Batch inserts are passed to
 * MessageProducerCountDao.
 */
package com.calnelor.janus.message.core.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.calnelor.janus.message.core.service.IMessageProducerCountService;
import com.calnelor.janus.message.dao.MessageProducerCountDao;
import com.calnelor.janus.message.entity.MessageProducerCount;
import com.calnelor.janus.message.mapper.MessageProducerCountMapper;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MessageProducerCountServiceImpl extends ServiceImpl<MessageProducerCountMapper, MessageProducerCount> implements IMessageProducerCountService {

    @Autowired
    MessageProducerCountDao messageProducerCountDao;

    @Override
    public void addBatch(List<MessageProducerCount> messageProducerCounts) {
        messageProducerCountDao.addBatch(messageProducerCounts);
    }
}
