/*
 * Pages through group-posting tasks, adding a filter only for each query field that is non-blank.
 */
package com.calnelor.janus.message.core.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.calnelor.janus.message.common.dto.QueryPage;
import com.calnelor.janus.message.common.dto.query.QGroupPostingTaskDTO;
import com.calnelor.janus.message.core.service.IGroupPostingTaskService;
import com.calnelor.janus.message.entity.GroupPostingTask;
import com.calnelor.janus.message.mapper.GroupPostingTaskMapper;
import com.calnelor.janus.message.uitls.PageUtils;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

/**
 * <p>
 * 群发类发送配置表 服务实现类
 * </p>
 *
 */
@Service
public class GroupPostingTaskServiceImpl extends ServiceImpl<GroupPostingTaskMapper, GroupPostingTask> implements IGroupPostingTaskService {


    @Override
    public PageUtils queryPage(QueryPage queryPage, QGroupPostingTaskDTO query) {
        // channel and template_id must match exactly and name matches by substring. Only rows with
        // is_valid 1 are returned, newest first, and an empty query returns all of them.
        IPage<GroupPostingTask> page = this.page(
                queryPage.getPageDTO(),
                new QueryWrapper<GroupPostingTask>()
                        .eq(StringUtils.isNotBlank(query.getChannel()), "channel", query.getChannel())
                        .like(StringUtils.isNotBlank(query.getName()), "name", query.getName())
                        .eq(StringUtils.isNotBlank(query.getTemplateId()), "template_id", query.getTemplateId())
                        .orderByDesc("created_time")
                        .eq("is_valid", 1)
        );
        return new PageUtils(page);
    }

}
