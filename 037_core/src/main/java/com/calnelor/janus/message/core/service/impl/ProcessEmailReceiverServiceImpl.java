/*
 * Caches, per process email id, the receiver addresses from valid, unlocked rows, and also offers
 * an uncached lookup and a paged admin search. Spring runs afterPropertiesSet once at startup, and
 * both refresh methods rebuild through it. A rebuild groups the qualifying rows by process email
 * id, keeps only each row's email, and swaps in the new map with one assignment. getReceiverEmails
 * reads only that map, while findReceiverEmails queries the table each time.
 */
package com.calnelor.janus.message.core.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.calnelor.janus.message.common.dto.QueryPage;
import com.calnelor.janus.message.common.dto.admin.ProcessEmailReceiverDTO;
import com.calnelor.janus.message.core.annotation.Broadcast;
import com.calnelor.janus.message.core.service.Cacheable;
import com.calnelor.janus.message.core.service.IProcessEmailReceiverService;
import com.calnelor.janus.message.entity.ProcessEmailReceiver;
import com.calnelor.janus.message.mapper.ProcessEmailReceiverMapper;
import com.calnelor.janus.message.uitls.PageUtils;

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
public class ProcessEmailReceiverServiceImpl
        extends ServiceImpl<ProcessEmailReceiverMapper, ProcessEmailReceiver>
        implements IProcessEmailReceiverService, InitializingBean, Cacheable {

    private static final Logger log = LoggerFactory.getLogger(ProcessEmailReceiverServiceImpl.class);

    /**
     * This map is swapped as a whole and never mutated. Ids with no valid, unlocked receivers are
     * missing from it, so getReceiverEmails returns null for them.
     */
    private Map<String, List<String>> processEmailId2Emails = new HashMap<>();

    @Broadcast
    @Override
    public void refreshCache() {
        afterPropertiesSet();
    }

    /**
     * The rate is 4 x 3,600,000 ms, that is four hours between scheduled rebuilds.
     */
    @Scheduled(fixedRate = 4 * 3600000L)
    @Override
    public void refreshCachePeriodically() {
        afterPropertiesSet();
    }

    public synchronized void afterPropertiesSet() {
        // A null process email id on any row makes groupingBy throw before the assignment below,
        // so the old cache survives the failed refresh.
        Map<String, List<ProcessEmailReceiver>> map = queryAllValid().stream()
                .collect(Collectors.groupingBy(ProcessEmailReceiver::getProcessEmailId));
        Map<String, List<String>> temp = new HashMap<>();
        for (Map.Entry<String, List<ProcessEmailReceiver>> entry : map.entrySet()) {
            temp.put(entry.getKey(), entry.getValue().stream().map(ProcessEmailReceiver::getEmail)
                    .collect(Collectors.toList()));
        }
        processEmailId2Emails = temp;
        log.info("Refreshed email receivers cache");
    }

    @Override
    public List<ProcessEmailReceiver> queryAllValid() {
        QueryWrapper<ProcessEmailReceiver> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("is_valid", 1);
        queryWrapper.eq("is_lock", 0);
        return this.baseMapper.selectList(queryWrapper);
    }

    @Override
    public synchronized List<String> getReceiverEmails(String processEmailId) {
        // Shares the instance lock with afterPropertiesSet, so a read waits while a rebuild is
        // running. It returns the cached list itself.
        return processEmailId2Emails.get(processEmailId);
    }

    @Override
    public List<String> findReceiverEmails(String processEmailId) {
        // This query does not filter on is_valid or is_lock, so it returns every receiver row of
        // the email. That can differ from the cached result for the same id, and an unknown id
        // gives an empty list.
        QueryWrapper<ProcessEmailReceiver> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("process_email_id", processEmailId);
        return this.baseMapper.selectList(queryWrapper).stream()
                .map(ProcessEmailReceiver::getEmail).collect(Collectors.toList());
    }

    @Override
    public PageUtils find(QueryPage page, ProcessEmailReceiverDTO query) {
        // Blank filters are skipped, so an empty DTO lists every receiver row, newest created_time
        // first.
        IPage<ProcessEmailReceiver> results = page(page.getPageDTO(),
                new QueryWrapper<ProcessEmailReceiver>()
                        .eq(StringUtils.isNotBlank(query.getId()), "id", query.getId())
                        .eq(StringUtils.isNotBlank(query.getProcessSetId()), "process_set_id", query.getProcessSetId())
                        .eq(StringUtils.isNotBlank(query.getProcessEmailId()), "process_email_id", query.getProcessEmailId())
                        .eq(StringUtils.isNotBlank(query.getEmail()), "email", query.getEmail())
                        .orderByDesc("created_time"));
        return new PageUtils(results);
    }
}
