/*
 * Persists and queries overstock records through the MyBatis-Plus base service and its mapper.
 * Batch inserts are split into chunks of at most 950 records. The time-range query builds a
 * created_time filter.
 */
package com.calnelor.janus.message.core.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.google.common.collect.Lists;
import com.calnelor.janus.message.core.service.IMessageOverstockRecordService;
import com.calnelor.janus.message.entity.MessageOverstockRecord;
import com.calnelor.janus.message.mapper.MessageOverstockRecordMapper;

import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MessageOverstockRecordServiceImpl extends ServiceImpl<MessageOverstockRecordMapper, MessageOverstockRecord> implements
        IMessageOverstockRecordService {

    @Autowired
    MessageOverstockRecordMapper messageOverstockRecordMapper;
    @Override
    public void addBatch(List<MessageOverstockRecord> messageOverstockRecordList) {
        // For example, 2000 records give chunks of 950, 950 and 100, one mapper call each. An
        // empty list makes no mapper calls.
        List<List<MessageOverstockRecord>> subRecordList = Lists.partition(messageOverstockRecordList, 950);
        for (List<MessageOverstockRecord> recordList: subRecordList) {
            messageOverstockRecordMapper.addBatch(recordList);;
        }
    }

    @Override
    public String queryCurrentDbTime() {
        return messageOverstockRecordMapper.queryCurrentDbTime();
    }

    @Override
    public List<MessageOverstockRecord> queryOverstockRecord(Date startTime,Date endTime) {
        QueryWrapper<MessageOverstockRecord> queryWrapper=new QueryWrapper<>();
        // The lower bound is applied only when startTime is non-null. The upper bound is
        // exclusive, so the range is [startTime, endTime).
        queryWrapper.ge(startTime!=null,"created_time",startTime);
        queryWrapper.lt("created_time",endTime);
        return list(queryWrapper);
    }
}
