package com.calnelor.janus.message.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnelor.janus.message.entity.ScheduledTask;

public interface ScheduledTaskMapper extends BaseMapper<ScheduledTask> {
}
