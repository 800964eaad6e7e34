package com.calnelor.janus.message.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnelor.janus.message.entity.SubscriptionMessage;

/**
 * <p>
 * 订阅标签消息表 Mapper 接口
 * </p>
 */
public interface SubscriptionMessageMapper extends BaseMapper<SubscriptionMessage> {

}
