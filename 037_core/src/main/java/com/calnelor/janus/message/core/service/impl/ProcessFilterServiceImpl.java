/*
 * Provides process filter rows as ProcessNode values: valid, unlocked rows overall, valid rows of
 * one process set, and deletion of every row of a set.
 */
package com.calnelor.janus.message.core.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.calnelor.janus.message.core.service.IProcessFilterService;
import com.calnelor.janus.message.core.service.Processable;
import com.calnelor.janus.message.entity.ProcessFilter;
import com.calnelor.janus.message.entity.ProcessNode;
import com.calnelor.janus.message.mapper.ProcessFilterMapper;

import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class ProcessFilterServiceImpl extends ServiceImpl<ProcessFilterMapper, ProcessFilter>
        implements IProcessFilterService, Processable {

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
        // Only is_valid is checked here, so locked filters of the set are still returned.
        queryWrapper.eq("is_valid", 1);
        return this.baseMapper.selectList(queryWrapper);
    }

    @Override
    public void removeByProcessSetId(String processSetId) {
        QueryWrapper queryWrapper = new QueryWrapper();
        queryWrapper.eq("process_set_id", processSetId);
        // Deletes every filter row of the set regardless of its valid or lock flags.
        this.baseMapper.delete(queryWrapper);
    }
}
