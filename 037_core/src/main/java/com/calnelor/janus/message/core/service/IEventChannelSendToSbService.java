/*
 * Declares the EventChannelSendToSb service, adding one list lookup that takes a channel id and an
 * event code.
 */
package com.calnelor.janus.message.core.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.calnelor.janus.message.entity.EventChannelSendToSb;

import java.util.List;

/**
 * <p>
 * 事件渠道转发表 服务类
 * </p>
 */
public interface IEventChannelSendToSbService extends IService<EventChannelSendToSb> {

    List<EventChannelSendToSb> findByChannelId(String channelId, String eventCode);
}
