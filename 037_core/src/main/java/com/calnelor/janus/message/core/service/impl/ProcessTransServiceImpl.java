/*
 * Supplies trans process nodes from their table. It can fetch the valid, unlocked ones, the valid
 * ones of one process set, or delete every trans node of a set. Each method builds a MyBatis-Plus
 * condition and passes it straight to the mapper.
 */
package com.calnelor.janus.message.core.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.calnelor.janus.message.core.service.IProcessTransService;
import com.calnelor.janus.message.core.service.Processable;
import com.calnelor.janus.message.entity.ProcessNode;
import com.calnelor.janus.message.entity.ProcessTrans;
import com.calnelor.janus.message.mapper.ProcessTransMapper;

import java.util.List;

import org.springframework.stereotype.Service;

/**
 * Process trans service class
 *
 */
@Service
public class ProcessTransServiceImpl extends ServiceImpl<ProcessTransMapper, ProcessTrans> implements IProcessTransService,
        Processable {
    @Override
    public List<ProcessNode> findValid() {
        // A row counts as valid only when is_valid = 1 and is_lock = 0; the raw wrapper lets
        // ProcessTrans rows be returned as ProcessNode.
        QueryWrapper queryWrapper = new QueryWrapper();
        queryWrapper.eq("is_valid", 1);
        queryWrapper.eq("is_lock", 0);
        return baseMapper.selectList(queryWrapper);
    }

    @Override
    public List<ProcessNode> findBySetId(String setId) {
        QueryWrapper queryWrapper = new QueryWrapper();
        queryWrapper.eq("process_set_id", setId);
        // filters by is_valid only, is_lock is not checked here
        queryWrapper.eq("is_valid", 1);
        // Returns an empty list, not null, when the set has no valid rows.
        List<ProcessNode> list = baseMapper.selectList(queryWrapper);
        return list;
    }

    /**
     * Deletes every row of the set whatever its is_valid or is_lock values; deletes nothing if no
     * row matches.
     */
    @Override
    public void removeByProcessSetId(String processSetId) {
        QueryWrapper queryWrapper = new QueryWrapper();
        queryWrapper.eq("process_set_id", processSetId);
        baseMapper.delete(queryWrapper);
    }
}
