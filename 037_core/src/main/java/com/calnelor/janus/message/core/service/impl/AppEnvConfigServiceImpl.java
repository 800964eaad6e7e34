package com.calnelor.janus.message.core.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.calnelor.janus.message.core.service.IAppEnvConfigService;
import com.calnelor.janus.message.entity.AppEnvConfig;
import com.calnelor.janus.message.mapper.AppEnvConfigMapper;

import org.springframework.stereotype.Service;

/**
 * <p>
 * 服务实现类
 * </p>
 */
@Service
public class AppEnvConfigServiceImpl extends ServiceImpl<AppEnvConfigMapper, AppEnvConfig> implements IAppEnvConfigService {

}
