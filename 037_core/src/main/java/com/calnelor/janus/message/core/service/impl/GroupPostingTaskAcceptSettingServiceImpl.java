package com.calnelor.janus.message.core.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.calnelor.janus.message.core.service.IGroupPostingTaskAcceptSettingService;
import com.calnelor.janus.message.entity.GroupPostingTaskAcceptSetting;
import com.calnelor.janus.message.mapper.GroupPostingTaskAcceptSettingMapper;

import org.springframework.stereotype.Service;

/**
 * <p>
 * 群发类接收人配置表 服务实现类
 * </p>
 *
 */
@Service
public class GroupPostingTaskAcceptSettingServiceImpl extends ServiceImpl<GroupPostingTaskAcceptSettingMapper, GroupPostingTaskAcceptSetting> implements IGroupPostingTaskAcceptSettingService {

}
