package com.calnelor.janus.message.core.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.calnelor.janus.message.core.service.IGroupPostingTaskAcceptUserDetailService;
import com.calnelor.janus.message.entity.GroupPostingTaskAcceptUserDetail;
import com.calnelor.janus.message.mapper.GroupPostingTaskAcceptUserDetailMapper;

import org.springframework.stereotype.Service;

/**
 * <p>
 * 群发任务详情 服务实现类
 * </p>
 *
 */
@Service
public class GroupPostingTaskAcceptUserDetailServiceImpl extends ServiceImpl<GroupPostingTaskAcceptUserDetailMapper, GroupPostingTaskAcceptUserDetail> implements IGroupPostingTaskAcceptUserDetailService {

}
