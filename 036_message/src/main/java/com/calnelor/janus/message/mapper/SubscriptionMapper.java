package com.calnelor.janus.message.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnelor.janus.message.entity.Subscription;

/**
 * <p>
  * Mapper 接口
 * </p>
 *
 */
public interface SubscriptionMapper extends BaseMapper<Subscription> {

}
