/*
 * Looks up the rows that link an event channel setting to a subscription code.
 */
package com.calnelor.janus.message.core.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.calnelor.janus.message.core.service.IEventChannelSendToSbService;
import com.calnelor.janus.message.entity.EventChannelSendToSb;
import com.calnelor.janus.message.mapper.EventChannelSendToSbMapper;

import java.util.List;

import org.springframework.stereotype.Service;

/**
 * <p>
 * 服务实现类
 * </p>
 */
@Service
public class EventChannelSendToSbServiceImpl extends ServiceImpl<EventChannelSendToSbMapper, EventChannelSendToSb> implements IEventChannelSendToSbService {

    @Override
    public List<EventChannelSendToSb> findByChannelId(String eventChannelSettingId,String subCode) {
        // Both the sub code and the setting id must match. No is_valid or is_lock condition is
        // added, so inactive rows are returned too.
        return this.list( new QueryWrapper<EventChannelSendToSb>().eq("sub_code",subCode).eq("event_channel_setting_id",eventChannelSettingId));
    }
}
