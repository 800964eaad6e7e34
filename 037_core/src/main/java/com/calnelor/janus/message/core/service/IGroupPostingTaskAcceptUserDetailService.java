package com.calnelor.janus.message.core.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.calnelor.janus.message.entity.GroupPostingTaskAcceptUserDetail;

/**
 * <p>
 * 集团推送接收人明细表 服务类
 * </p>
 *

 */
public interface IGroupPostingTaskAcceptUserDetailService extends IService<GroupPostingTaskAcceptUserDetail> {

}
