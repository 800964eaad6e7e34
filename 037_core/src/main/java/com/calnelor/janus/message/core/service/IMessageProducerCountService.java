/*
 * Declares the MessageProducerCount service, adding addBatch, which takes a whole list of counts
 * in one call and returns nothing.
 */
package com.calnelor.janus.message.core.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.calnelor.janus.message.entity.MessageProducerCount;

import java.util.List;

/**
 * <p>
 * 生产端推送成功数据统计表 服务类
 * </p>
 *
 */
public interface IMessageProducerCountService extends IService<MessageProducerCount> {

    void addBatch(List<MessageProducerCount> messageProducerCountList);

}
