/*
 * Reads process REST nodes for the generic process lookups and for a paged admin search. findValid
 * returns valid, unlocked rows. findBySetId returns the valid rows of one process set, locked ones
 * included. The raw QueryWrapper lets ProcessRest rows be returned as ProcessNode values.
 */
package com.calnelor.janus.message.core.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.calnelor.janus.message.common.dto.QueryPage;
import com.calnelor.janus.message.common.dto.admin.ProcessRestDTO;
import com.calnelor.janus.message.core.service.IProcessRestService;
import com.calnelor.janus.message.core.service.Processable;
import com.calnelor.janus.message.entity.ProcessNode;
import com.calnelor.janus.message.entity.ProcessRest;
import com.calnelor.janus.message.mapper.ProcessRestMapper;
import com.calnelor.janus.message.uitls.PageUtils;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class ProcessRestServiceImpl extends ServiceImpl<ProcessRestMapper, ProcessRest>
        implements IProcessRestService, Processable {

    private static final Logger log = LoggerFactory.getLogger(ProcessRestServiceImpl.class);

    @Override
    public List<ProcessNode> findValid() {
        QueryWrapper queryWrapper = new QueryWrapper();
        queryWrapper.eq("is_valid", 1);
        queryWrapper.eq("is_lock", 0);
        return this.baseMapper.selectList(queryWrapper);
    }

    @Override
    public List<ProcessNode> findBySetId(String setId) {
        QueryWrapper queryWrapper = new QueryWrapper();
        queryWrapper.eq("process_set_id", setId);
        queryWrapper.eq("is_valid", 1);
        return this.baseMapper.selectList(queryWrapper);
    }

    @Override
    public PageUtils find(QueryPage page, ProcessRestDTO query) {
        // The id and set filters match exactly and apply only when not blank. The name filter is a
        // LIKE, so "ord" matches any name containing it. With no filters, every row is paged,
        // newest created_time first.
        IPage<ProcessRest> results = page(page.getPageDTO(), new QueryWrapper<ProcessRest>()
                .eq(StringUtils.isNotBlank(query.getId()), "id", query.getId())
                .eq(StringUtils.isNotBlank(query.getProcessSetId()), "process_set_id", query.getProcessSetId())
                .like(StringUtils.isNotBlank(query.getName()), "name", query.getName())
                .orderByDesc("created_time"));
        return new PageUtils(results);
    }
}
