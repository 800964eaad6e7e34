/*
 * Declares the MessageOverstockRecord service: a batch insert, queryCurrentDbTime returning a
 * String, and a record list for a window set by a fault begin Date and a fault end Date.
 */
package com.calnelor.janus.message.core.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.calnelor.janus.message.entity.MessageOverstockRecord;

import java.util.Date;
import java.util.List;

/**
 * <p>
 * 缓存超量记录表 服务类
 * </p>
 *
 */
public interface IMessageOverstockRecordService extends IService<MessageOverstockRecord> {

    void addBatch(List<MessageOverstockRecord> messageOverstockRecordList);

    String queryCurrentDbTime();

    List<MessageOverstockRecord> queryOverstockRecord(Date faultBeginTime, Date faultEndTime);
}
