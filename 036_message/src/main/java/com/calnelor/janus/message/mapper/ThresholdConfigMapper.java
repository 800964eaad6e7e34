package com.calnelor.janus.message.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnelor.janus.message.entity.ThresholdConfig;

/**
 * 阈值消息配置表
 */
public interface ThresholdConfigMapper extends BaseMapper<ThresholdConfig> {
}
