/*
 * Holds a switch for saving cache-refresh history and trims the history table once a day. The
 * switch starts from configuration and can be changed while running through setEnabledSaveHistory.
 */
package com.calnelor.janus.message.core.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.calnelor.janus.message.common.config.ApplicationProperties;
import com.calnelor.janus.message.core.annotation.Broadcast;
import com.calnelor.janus.message.core.service.IRefreshCacheHistoryService;
import com.calnelor.janus.message.entity.RefreshCacheHistory;
import com.calnelor.janus.message.mapper.RefreshCacheHistoryMapper;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;

@Service
public class RefreshCacheHistoryServiceImpl extends ServiceImpl<RefreshCacheHistoryMapper, RefreshCacheHistory>
        implements IRefreshCacheHistoryService, InitializingBean {
    private static final Logger log = LoggerFactory.getLogger(RefreshCacheHistoryServiceImpl.class);

    /**
     * volatile so that a value written by setEnabledSaveHistory is seen by threads calling
     * isEnabledSaveHistory, without locking.
     */
    private volatile boolean enabledSaveHistory;

    @Resource
    private ApplicationProperties applicationProperties;

    @Resource
    private RefreshCacheHistoryMapper refreshCacheHistoryMapper;

    @Override
    public void afterPropertiesSet() {
        this.enabledSaveHistory = applicationProperties.getRefreshCacheHistory().isEnabled();
    }

    @Override
    public boolean isEnabledSaveHistory() {
        return enabledSaveHistory;
    }

    @Override
    @Broadcast
    public void setEnabledSaveHistory(boolean enabledSaveHistory) {
        this.enabledSaveHistory = enabledSaveHistory;
    }

    /**
     * fixedRate 86400000 ms means once every 24 hours. Nothing is deleted while the row count is
     * at most maxRecords.
     */
    @Scheduled(fixedRate = 86400000)
    public void removeExpiredRecords() {
        // check current records count.
        if (super.count() <= applicationProperties.getRefreshCacheHistory().getMaxRecords()) {
            log.info("Current records count of t_refresh_cache_history is {}", super.count());
            return;
        }

        // remove expired records.
        RefreshCacheHistory record = refreshCacheHistoryMapper
                .findNumNRecord(applicationProperties.getRefreshCacheHistory().getMaxRecords() + 1);
        QueryWrapper<RefreshCacheHistory> queryWrapper = new QueryWrapper<>();
        // Deletes rows created strictly before the created_time of the record findNumNRecord
        // returns for maxRecords + 1, e.g. position 1001 for a limit of 1000. Rows sharing that
        // timestamp are kept, so the count can stay slightly above the limit.
        queryWrapper.lt("created_time", record.getCreatedTime());
        refreshCacheHistoryMapper.delete(queryWrapper);
        log.info("Remove the expired refresh cache history");
    }
}
