/*
 * Declares the EventChannelSetting service, adding one list lookup that takes a subAppKey and an
 * Integer filterType.
 */
package com.calnelor.janus.message.core.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.calnelor.janus.message.entity.EventChannelSetting;

import java.util.List;

/**
 * <p>
 * 服务类
 * </p>
 */
public interface IEventChannelSettingService extends IService<EventChannelSetting> {

    List<EventChannelSetting> findBySubCode(String subAppKey, Integer filterType);
}
