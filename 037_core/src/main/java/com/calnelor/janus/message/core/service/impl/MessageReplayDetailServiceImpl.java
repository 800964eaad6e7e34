/*
 * Serves the rows of one replay task as a page, with the standard MyBatis-Plus CRUD from
 * ServiceImpl over MessageReplayDetailMapper. The page request is turned into a filtered, ordered
 * query, and the result is wrapped in PageUtils.
 */
package com.calnelor.janus.message.core.service.impl;

import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.calnelor.janus.message.common.dto.QueryPage;
import com.calnelor.janus.message.common.dto.query.QReplayTaskDetailDTO;
import com.calnelor.janus.message.core.service.IMessageReplayDetailService;
import com.calnelor.janus.message.entity.MessageReplayDetail;
import com.calnelor.janus.message.mapper.MessageReplayDetailMapper;
import com.calnelor.janus.message.uitls.PageUtils;

import org.springframework.stereotype.Service;

@Service
public class MessageReplayDetailServiceImpl extends ServiceImpl<MessageReplayDetailMapper, MessageReplayDetail> implements IMessageReplayDetailService {

    @Override
    public PageUtils queryPage(QueryPage queryPage, QReplayTaskDetailDTO query) {
        QueryWrapper<MessageReplayDetail> wrapper = new QueryWrapper<>();
        // Only rows for the given task id are returned, with the largest third_message_id first.
        // Ties are ordered by ascending id, so the page order stays stable.
        wrapper.eq("task_id", query.getTaskId())
                .orderByDesc("third_message_id")
                .orderByAsc("id");
        // Paging and the total count are done by MyBatis-Plus from the page object that QueryPage
        // builds.
        IPage<MessageReplayDetail> page = this.page(queryPage.getPageDTO(), (Wrapper<MessageReplayDetail>) wrapper);
        return new PageUtils(page);
    }
}
