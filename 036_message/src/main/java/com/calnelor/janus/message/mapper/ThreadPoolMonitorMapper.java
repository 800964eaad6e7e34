package com.calnelor.janus.message.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnelor.janus.message.entity.ThreadPoolMonitor;

/**
 * 线程池监控配置表
 */
public interface ThreadPoolMonitorMapper extends BaseMapper<ThreadPoolMonitor> {
}
