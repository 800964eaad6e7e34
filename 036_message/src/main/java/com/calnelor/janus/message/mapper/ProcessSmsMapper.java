package com.calnelor.janus.message.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnelor.janus.message.entity.ProcessSms;

public interface ProcessSmsMapper extends BaseMapper<ProcessSms> {
}
