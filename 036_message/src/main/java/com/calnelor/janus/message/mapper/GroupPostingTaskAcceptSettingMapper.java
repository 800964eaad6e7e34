package com.calnelor.janus.message.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnelor.janus.message.entity.GroupPostingTaskAcceptSetting;

public interface GroupPostingTaskAcceptSettingMapper extends BaseMapper<GroupPostingTaskAcceptSetting> {
}
