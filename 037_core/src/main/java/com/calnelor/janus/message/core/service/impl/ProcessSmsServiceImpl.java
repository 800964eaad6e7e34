/*
 * Supplies SMS process nodes: valid, unlocked ones, the valid ones of a process set, and paged
 * admin search results. For each node of a set, findBySetId fills in the receiver mobile numbers
 * by querying the mobile service. That lookup reads the database rather than the mobile cache, so
 * it also picks up invalid or locked numbers.
 */
package com.calnelor.janus.message.core.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.calnelor.janus.message.common.dto.QueryPage;
import com.calnelor.janus.message.common.dto.admin.ProcessSmsDTO;
import com.calnelor.janus.message.core.service.IProcessSmsMobileService;
import com.calnelor.janus.message.core.service.IProcessSmsService;
import com.calnelor.janus.message.core.service.Processable;
import com.calnelor.janus.message.entity.ProcessNode;
import com.calnelor.janus.message.entity.ProcessSms;
import com.calnelor.janus.message.mapper.ProcessSmsMapper;
import com.calnelor.janus.message.uitls.PageUtils;

import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

/**
 * Process sms service class
 *
 */
@Service
public class ProcessSmsServiceImpl extends ServiceImpl<ProcessSmsMapper, ProcessSms>
    implements IProcessSmsService, Processable {

    /**
     * Used only by findBySetId, which calls its direct database lookup and not its cache.
     */
    @Resource
    private IProcessSmsMobileService processSmsMobileService;

    @Override
    public List<ProcessNode> findValid() {
        // The raw QueryWrapper lets the mapper's ProcessSms rows come back typed as a
        // List<ProcessNode>.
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
        // Each row is cast back to ProcessSms below, which relies on this mapper returning
        // ProcessSms entities.
        List<ProcessNode> list = baseMapper.selectList(queryWrapper);
        if (CollectionUtils.isNotEmpty(list)) {
            for (ProcessNode node : list) {
                ProcessSms processSms = (ProcessSms) node;
                // Costs one extra query per node. Numbers [111, 222] become "111\n222", and a node
                // with no numbers gets "".
                String mobiles = String.join("\n", processSmsMobileService.findReceiverMobileNos(processSms.getId()));
                processSms.setMobiles(mobiles);
            }
        }
        return list;
    }

    /**
     * The name filter is a LIKE with wildcards on both sides, so it matches names that contain the
     * text. The other filters need an exact match and are skipped when blank.
     */
    @Override
    public PageUtils find(QueryPage page, ProcessSmsDTO query) {
        IPage results = this.page(page.getPageDTO(),
                new QueryWrapper<ProcessSms>()
                        .eq(StringUtils.isNotBlank(query.getId()), "id", query.getId())
                        .eq(StringUtils.isNotBlank(query.getProcessSetId()), "process_set_id", query.getProcessSetId())
                        .eq(StringUtils.isNotBlank(query.getTemplateCode()), "template_code", query.getTemplateCode())
                        .like(StringUtils.isNotBlank(query.getName()), "name", query.getName())
                        .orderByDesc("created_time")
        );
        return new PageUtils(results);
    }

}
