/*
 * Declares the MessageConsumerCount service, adding addBatch, which takes a whole list of counts
 * in one call and returns nothing.
 */
package com.calnelor.janus.message.core.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.calnelor.janus.message.entity.MessageConsumerCount;

import java.util.List;

/**
 * <p>
 * 渠道端推送成功数据统计表 服务类
 * </p>
 *
 */
public interface IMessageConsumerCountService extends IService<MessageConsumerCount> {

    void addBatch(List<MessageConsumerCount> messageConsumerCountList);
}
