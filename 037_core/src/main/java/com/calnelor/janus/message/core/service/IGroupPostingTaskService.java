/*
 * Declares the GroupPostingTask service over MyBatis-Plus IService, adding one paged query that
 * takes paging input and a QGroupPostingTaskDTO filter and returns PageUtils.
 */
package com.calnelor.janus.message.core.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.calnelor.janus.message.common.dto.QueryPage;
import com.calnelor.janus.message.common.dto.query.QGroupPostingTaskDTO;
import com.calnelor.janus.message.entity.GroupPostingTask;
import com.calnelor.janus.message.uitls.PageUtils;

/**
 * <p>
 *  服务类
 * </p>
 *

 */
public interface IGroupPostingTaskService extends IService<GroupPostingTask> {

    PageUtils queryPage(QueryPage queryPage, QGroupPostingTaskDTO queryPageDTO);
}
