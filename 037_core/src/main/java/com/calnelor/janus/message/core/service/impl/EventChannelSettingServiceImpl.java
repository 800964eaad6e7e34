/*
 * Reads event channel settings for a subscription code, excluding locked rows.
 */
package com.calnelor.janus.message.core.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.calnelor.janus.message.core.service.IEventChannelSettingService;
import com.calnelor.janus.message.entity.EventChannelSetting;
import com.calnelor.janus.message.mapper.EventChannelSettingMapper;

import java.util.List;

import org.springframework.stereotype.Service;

/**
 * <p>
 * 服务实现类
 * </p>
 */
@Service
public class EventChannelSettingServiceImpl extends ServiceImpl<EventChannelSettingMapper, EventChannelSetting> implements IEventChannelSettingService {

    @Override
    public List<EventChannelSetting> findBySubCode(String subCode, Integer isValided) {
        QueryWrapper queryWrapper = new QueryWrapper();
        queryWrapper.eq("sub_code",subCode);
        // A null isValided drops this condition, so both valid and invalid rows come back; locked
        // rows are excluded either way.
        queryWrapper.eq(isValided!=null,"is_valid",isValided);
        queryWrapper.eq("is_lock",0);
        return this.baseMapper.selectList(queryWrapper);
    }
}
