/*
 * Caches, per process email id, the attachments drawn from valid, unlocked rows, and offers a
 * paged admin search over the same table. Spring runs afterPropertiesSet once at startup, and both
 * refresh methods call it again. Each rebuild reads all qualifying rows, groups them by process
 * email id, copies the display name and file URL into EmailAttachment objects, then swaps in the
 * whole map with one assignment. Rebuilds and reads share the instance lock.
 */
package com.calnelor.janus.message.core.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.calnelor.janus.message.common.dto.QueryPage;
import com.calnelor.janus.message.common.dto.admin.ProcessEmailAttachmentDTO;
import com.calnelor.janus.message.core.annotation.Broadcast;
import com.calnelor.janus.message.core.service.Cacheable;
import com.calnelor.janus.message.core.service.IProcessEmailAttachmentService;
import com.calnelor.janus.message.entity.ProcessEmailAttachment;
import com.calnelor.janus.message.mapper.ProcessEmailAttachmentMapper;
import com.calnelor.janus.message.uitls.PageUtils;
import com.xforececlound.message.model.EmailAttachment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;

@Service
public class ProcessEmailAttachmentServiceImpl
        extends ServiceImpl<ProcessEmailAttachmentMapper, ProcessEmailAttachment>
        implements IProcessEmailAttachmentService, InitializingBean, Cacheable {

    private static final Logger log = LoggerFactory.getLogger(ProcessEmailAttachmentServiceImpl.class);

    /**
     * This map is replaced as a whole on each rebuild and never edited in place. An id with no
     * valid, unlocked attachment rows is absent from it, so a lookup for that id returns null
     * rather than an empty list.
     */
    private Map<String, List<EmailAttachment>> processEmailId2Attachments = new HashMap<>();

    @Broadcast
    @Override
    public void refreshCache() {
        afterPropertiesSet();
    }

    /**
     * The rate is 4 x 3,600,000 ms, which is 14,400,000 ms or four hours, so database edits reach
     * the cache within that time even if no explicit refresh is made.
     */
    @Scheduled(fixedRate = 4 * 3600000L)
    @Override
    public void refreshCachePeriodically() {
        afterPropertiesSet();
    }

    public synchronized void afterPropertiesSet() {
        // groupingBy throws if a row's process email id is null. Because the new map is assigned
        // only at the end, any failure here leaves the previous cache in place.
        Map<String, List<ProcessEmailAttachment>> map = queryAllValid().stream()
                .collect(Collectors.groupingBy(ProcessEmailAttachment::getProcessEmailId));
        Map<String, List<EmailAttachment>> temp = new HashMap<>();
        for (Map.Entry<String, List<ProcessEmailAttachment>> entry : map.entrySet()) {
            List<EmailAttachment> attachments = entry.getValue().stream().map(x -> {
                EmailAttachment attachment = new EmailAttachment();
                attachment.setDisplayName(x.getDisplayName());
                attachment.setFileUrl(x.getFileUrl());
                return attachment;
            }).collect(Collectors.toList());
            temp.put(entry.getKey(), attachments);
        }
        processEmailId2Attachments = temp;
        log.info("Refreshed email attachments cache");
    }

    @Override
    public List<ProcessEmailAttachment> queryAllValid() {
        QueryWrapper<ProcessEmailAttachment> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("is_valid", 1);
        queryWrapper.eq("is_lock", 0);
        return this.baseMapper.selectList(queryWrapper);
    }

    @Override
    public synchronized List<EmailAttachment> getEmailAttachments(String processEmailId) {
        // Returns the cached list itself, so callers share it with the cache until the next
        // rebuild. Three rows for one id give three attachments, in the order the query returned
        // them.
        return processEmailId2Attachments.get(processEmailId);
    }

    @Override
    public PageUtils find(QueryPage page, ProcessEmailAttachmentDTO query) {
        // Each filter is added only when its field is not blank, so an empty DTO pages through
        // every attachment row, valid or not, newest created_time first.
        IPage<ProcessEmailAttachment> results = page(page.getPageDTO(),
                new QueryWrapper<ProcessEmailAttachment>()
                        .eq(StringUtils.isNotBlank(query.getId()), "id", query.getId())
                        .eq(StringUtils.isNotBlank(query.getProcessSetId()), "process_set_id", query.getProcessSetId())
                        .eq(StringUtils.isNotBlank(query.getProcessEmailId()), "process_email_id", query.getProcessEmailId())
                        .orderByDesc("created_time"));
        return new PageUtils(results);
    }
}
