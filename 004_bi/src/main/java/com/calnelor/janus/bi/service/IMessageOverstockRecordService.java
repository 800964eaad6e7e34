package com.calnelor.janus.bi.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.calnelor.janus.bi.entity.MessageOverstockRecord;

/**
 * <p>
 * 消息积压记录 服务类
 * </p>
 */
public interface IMessageOverstockRecordService extends IService<MessageOverstockRecord> {

}
