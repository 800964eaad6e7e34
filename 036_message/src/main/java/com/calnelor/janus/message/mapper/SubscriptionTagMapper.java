package com.calnelor.janus.message.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnelor.janus.message.entity.SubscriptionTag;

/**
 * <p>
 * 订阅标签 Mapper 接口
 * </p>
 *
 */
public interface SubscriptionTagMapper extends BaseMapper<SubscriptionTag> {

}
