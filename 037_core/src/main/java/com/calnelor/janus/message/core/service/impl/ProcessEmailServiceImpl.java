/*
 * Reads process email nodes for the generic process lookups and for a paged admin search.
 * findValid returns every valid, unlocked email row. findBySetId returns the valid rows of one
 * process set and fills each row's emails field from the receiver service, so each returned node
 * carries its receiver addresses as one text block.
 */
package com.calnelor.janus.message.core.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.calnelor.janus.message.common.dto.QueryPage;
import com.calnelor.janus.message.common.dto.admin.ProcessEmailDTO;
import com.calnelor.janus.message.core.service.IProcessEmailReceiverService;
import com.calnelor.janus.message.core.service.IProcessEmailService;
import com.calnelor.janus.message.core.service.Processable;
import com.calnelor.janus.message.entity.ProcessEmail;
import com.calnelor.janus.message.entity.ProcessNode;
import com.calnelor.janus.message.mapper.ProcessEmailMapper;
import com.calnelor.janus.message.uitls.PageUtils;

import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Service
public class ProcessEmailServiceImpl extends ServiceImpl<ProcessEmailMapper, ProcessEmail>
        implements IProcessEmailService, Processable {

    /**
     * Used only by findBySetId to load receiver addresses directly from the table, not from the
     * receiver cache.
     */
    @Resource
    private IProcessEmailReceiverService processEmailReceiverService;

    @Override
    public List<ProcessNode> findValid() {
        // The raw QueryWrapper lets the ProcessEmail rows come back typed as ProcessNode, which
        // the Processable signature requires.
        QueryWrapper queryWrapper = new QueryWrapper();
        queryWrapper.eq("is_valid", 1);
        queryWrapper.eq("is_lock", 0);
        return this.baseMapper.selectList(queryWrapper);
    }

    @Override
    public List<ProcessNode> findBySetId(String setId) {
        // Unlike findValid, this does not filter on is_lock, so locked emails of the set are also
        // returned.
        QueryWrapper queryWrapper = new QueryWrapper();
        queryWrapper.eq("process_set_id", setId);
        queryWrapper.eq("is_valid", 1);
        List<ProcessNode> list = this.baseMapper.selectList(queryWrapper);
        if (CollectionUtils.isNotEmpty(list)) {
            for (ProcessNode node : list) {
                // The cast holds because this mapper only yields ProcessEmail rows.
                ProcessEmail processEmail = (ProcessEmail) node;
                // This runs one receiver query per email node. Receivers A and B give "A\nB". An
                // email with no receivers gets an empty string, not null.
                String emails = processEmailReceiverService.findReceiverEmails(processEmail.getId()).stream()
                        .collect(Collectors.joining("\n"));
                processEmail.setEmails(emails);
            }
        }
        return list;
    }

    @Override
    public PageUtils find(QueryPage page, ProcessEmailDTO query) {
        // Exact-match filters are skipped when blank. The name filter is a LIKE, so a part of a
        // name matches. An empty DTO returns all rows, newest first.
        IPage<ProcessEmail> results = page(page.getPageDTO(),
                new QueryWrapper<ProcessEmail>()
                        .eq(StringUtils.isNotBlank(query.getId()), "id", query.getId())
                        .eq(StringUtils.isNotBlank(query.getProcessSetId()), "process_set_id", query.getProcessSetId())
                        .eq(StringUtils.isNotBlank(query.getTemplateCode()), "template_code", query.getTemplateCode())
                        .eq(StringUtils.isNotBlank(query.getSenderName()), "sender_name", query.getSenderName())
                        .like(StringUtils.isNotBlank(query.getName()), "name", query.getName())
                        .orderByDesc("created_time"));
        return new PageUtils(results);
    }
}
