package com.calnelor.janus.bi.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.calnelor.janus.bi.entity.MessageOverstockRecord;
import com.calnelor.janus.bi.mapper.MessageOverstockRecordMapper;
import com.calnelor.janus.bi.service.IMessageOverstockRecordService;

import org.springframework.stereotype.Service;

/**
 * <p>
 * 消息堆积记录表 服务实现类
 * </p>
 *
 */
@Service
public class MessageOverstockRecordServiceImpl extends ServiceImpl<MessageOverstockRecordMapper, MessageOverstockRecord> implements IMessageOverstockRecordService {

}
