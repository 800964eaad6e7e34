package com.calnelor.janus.message.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnelor.janus.message.entity.GroupPostingTaskAcceptUserDetail;

public interface GroupPostingTaskAcceptUserDetailMapper extends BaseMapper<GroupPostingTaskAcceptUserDetail> {
}
