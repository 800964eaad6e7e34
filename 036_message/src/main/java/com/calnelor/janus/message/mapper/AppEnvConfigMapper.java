package com.calnelor.janus.message.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnelor.janus.message.entity.AppEnvConfig;

public interface AppEnvConfigMapper extends BaseMapper<AppEnvConfig> {
}
