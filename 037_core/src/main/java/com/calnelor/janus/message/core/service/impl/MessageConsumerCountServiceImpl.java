/*
 * Adds bulk insertion of consumption count rows through a DAO, alongside the inherited CRUD.
 */
package com.calnelor.janus.message.core.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.calnelor.janus.message.core.service.IMessageConsumerCountService;
import com.calnelor.janus.message.dao.MessageConsumerCountDao;
import com.calnelor.janus.message.entity.MessageConsumerCount;
import com.calnelor.janus.message.mapper.MessageConsumerCountMapper;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * <p>
 * 信息消费统计次数表 服务实现类
 * </p>
 *
 */
@Service
public class MessageConsumerCountServiceImpl extends ServiceImpl<MessageConsumerCountMapper, MessageConsumerCount> implements IMessageConsumerCountService {

    @Autowired
    MessageConsumerCountDao messageConsumerCountDao;

    /**
     * 批量新增
     */
    @Override
    public void addBatch(List<MessageConsumerCount> messageConsumerCounts) {
        // The whole list goes to the DAO in one call. The statistics service uses this after
        // deleting the old rows for a scope.
        messageConsumerCountDao.addBatch(messageConsumerCounts);
    }
}
