package com.calnelor.janus.message.core.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.calnelor.janus.message.entity.GroupPostingTaskAcceptSetting;

/**
 * <p>
 * 集团推送接收设置表 服务类
 * </p>
 *

 */
public interface IGroupPostingTaskAcceptSettingService extends IService<GroupPostingTaskAcceptSetting> {

}
