/*
 * Keeps an in-memory map from process SMS id to the receiver mobile numbers of all valid, unlocked
 * rows. The map is rebuilt at bean startup, every four hours, and whenever refreshCache is called.
 * Each rebuild builds a fresh map and then swaps the field reference, under the same lock that
 * getReceiverMobileNos reads under. Separate methods query the table directly for one id and page
 * over it for admin search.
 */
package com.calnelor.janus.message.core.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.calnelor.janus.message.common.dto.QueryPage;
import com.calnelor.janus.message.common.dto.admin.ProcessSmsMobileDTO;
import com.calnelor.janus.message.core.annotation.Broadcast;
import com.calnelor.janus.message.core.service.Cacheable;
import com.calnelor.janus.message.core.service.IProcessSmsMobileService;
import com.calnelor.janus.message.entity.ProcessSmsMobile;
import com.calnelor.janus.message.mapper.ProcessSmsMobileMapper;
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

/**
 * Process sms receiver mobile nos service class
 *
 */
@Service
public class ProcessSmsMobileServiceImpl extends ServiceImpl<ProcessSmsMobileMapper, ProcessSmsMobile>
    implements IProcessSmsMobileService, InitializingBean, Cacheable {

    private static final Logger log = LoggerFactory.getLogger(ProcessSmsMobileServiceImpl.class);

    /**
     * Replaced as a whole on each rebuild and never changed in place; an id with no valid,
     * unlocked row has no key here.
     */
    private Map<String, List<String>> processSmsId2Mobiles = new HashMap<>();

    /**
     * Runs the same locked rebuild as startup.
     */
    @Override
    @Broadcast
    public void refreshCache() {
        afterPropertiesSet();
    }

    /**
     * 4 * 60 * 60 * 1000 = 14,400,000 ms, so with fixedRate a rebuild starts every four hours,
     * counted from the start of the previous run.
     */
    @Override
    @Scheduled(fixedRate = 4 * 60 * 60 * 1000)
    public void refreshCachePeriodically() {
        afterPropertiesSet();
    }

    /**
     * Groups the rows by process SMS id, then keeps only the mobile of each row. For example, rows
     * (A,111), (A,222), (B,333) become {A: [111, 222], B: [333]}.
     */
    @Override
    public synchronized void afterPropertiesSet() {
        Map<String, List<ProcessSmsMobile>> map = queryAllValid().stream()
            .collect(Collectors.groupingBy(ProcessSmsMobile::getProcessSmsId));
        Map<String, List<String>> t = new HashMap<>();
        for(Map.Entry<String, List<ProcessSmsMobile>> entry: map.entrySet()) {
            t.put(entry.getKey(), entry.getValue().stream().map(ProcessSmsMobile::getMobile)
                .collect(Collectors.toList()));
        }
        // The new map is assigned only once it is complete, so a reader sees either the old map or
        // the new one in full.
        this.processSmsId2Mobiles = t;
        log.info("Refreshed SMS mobiles cache");
    }

    /**
     * A row counts as valid only when is_valid = 1 and is_lock = 0; the cache is built from these
     * rows alone.
     */
    @Override
    public List<ProcessSmsMobile> queryAllValid() {
        QueryWrapper<ProcessSmsMobile> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("is_valid", 1);
        queryWrapper.eq("is_lock", 0);
        return baseMapper.selectList(queryWrapper);
    }

    /**
     * Served from the cache without touching the database; returns null, not an empty list, for an
     * unknown id or one with no valid rows.
     */
    @Override
    public synchronized List<String> getReceiverMobileNos(String processSmsId) {
        return processSmsId2Mobiles.get(processSmsId);
    }

    /**
     * Queries the database on every call and does not filter on is_valid or is_lock, so it can
     * return numbers the cache leaves out. Returns an empty list when nothing matches.
     */
    @Override
    public List<String> findReceiverMobileNos(String processSmsId) {
        QueryWrapper<ProcessSmsMobile> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("process_sms_id", processSmsId);
        return baseMapper.selectList(queryWrapper).stream()
            .map(ProcessSmsMobile::getMobile)
            .collect(Collectors.toList());
    }

    /**
     * Each equality filter is added only when its DTO field is non-blank, so an all-blank query
     * pages over every row, newest first by created_time.
     */
    @Override
    public PageUtils find(QueryPage page, ProcessSmsMobileDTO query) {
        IPage results = this.page(page.getPageDTO(),
            new QueryWrapper<ProcessSmsMobile>()
                .eq(StringUtils.isNotBlank(query.getId()), "id", query.getId())
                .eq(StringUtils.isNotBlank(query.getProcessSetId()), "process_set_id", query.getProcessSetId())
                .eq(StringUtils.isNotBlank(query.getProcessSmsId()), "process_sms_id", query.getProcessSmsId())
                .eq(StringUtils.isNotBlank(query.getMobile()), "mobile", query.getMobile())
                .orderByDesc("created_time")
        );
        return new PageUtils(results);
    }

}
