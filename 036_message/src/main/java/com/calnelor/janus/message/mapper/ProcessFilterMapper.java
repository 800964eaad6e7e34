package com.calnelor.janus.message.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnelor.janus.message.entity.ProcessFilter;

public interface ProcessFilterMapper extends BaseMapper<ProcessFilter> {
}
