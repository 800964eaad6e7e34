/*
 * Reads process sets: all valid, unlocked sets, one set by primary key, and a paged admin search.
 * Unlike the node services, this search can filter on the valid and lock flags themselves.
 */
package com.calnelor.janus.message.core.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.calnelor.janus.message.common.dto.QueryPage;
import com.calnelor.janus.message.common.dto.admin.ProcessSetDTO;
import com.calnelor.janus.message.core.service.IProcessSetService;
import com.calnelor.janus.message.entity.ProcessSet;
import com.calnelor.janus.message.mapper.ProcessSetMapper;
import com.calnelor.janus.message.uitls.PageUtils;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Service
public class ProcessSetServiceImpl extends ServiceImpl<ProcessSetMapper, ProcessSet>
        implements IProcessSetService {

    @Override
    public List<ProcessSet> findValid() {
        QueryWrapper<ProcessSet> queryWrapper = new QueryWrapper();
        queryWrapper.eq("is_valid", 1);
        queryWrapper.eq("is_lock", 0);
        return this.baseMapper.selectList(queryWrapper);
    }

    @Override
    public PageUtils find(QueryPage page, ProcessSetDTO query) {
        IPage<ProcessSet> results = page(page.getPageDTO(), new QueryWrapper<ProcessSet>()
                .eq(StringUtils.isNotBlank(query.getId()), "id", query.getId())
                .eq(StringUtils.isNotBlank(query.getType()), "type", query.getType())
                .eq(StringUtils.isNotBlank(query.getSubscriptionTagId()), "subscription_tag_id", query.getSubscriptionTagId())
                .eq(query.getIsValid() != null, "is_valid", query.getIsValid())
                .eq(query.getIsLock() != null, "is_lock", query.getIsLock())
                .like(StringUtils.isNotBlank(query.getName()), "name", query.getName())
                .orderByDesc("created_time"));
        return new PageUtils(results);
    }

    /**
     * 根据id获取消息处理集合
     *
     * @return 消息处理集合
     */
    @Override
    public ProcessSet findById(String id) {
        // When no set has this id, selectById returns null, and callers must handle that.
        return this.baseMapper.selectById(id);
    }
}
