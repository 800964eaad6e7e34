/*
 * Manages MQ cluster rows and keeps an in-memory snapshot of the valid ones. afterPropertiesSet
 * loads every row with is_valid = 1 into a list at startup, and both refresh methods reload it the
 * same way. The InCache lookups read only that snapshot, while the other methods query the
 * database on each call. Changes made through enable reach the snapshot only at the next reload.
 */
package com.calnelor.janus.message.core.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.calnelor.janus.message.common.dto.QueryPage;
import com.calnelor.janus.message.core.annotation.Broadcast;
import com.calnelor.janus.message.core.service.Cacheable;
import com.calnelor.janus.message.core.service.IMqClusterService;
import com.calnelor.janus.message.entity.MqCluster;
import com.calnelor.janus.message.mapper.MqClusterMapper;
import com.calnelor.janus.message.uitls.PageUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.stereotype.Service;

/**
 * MQ集群表
 */
@Service
public class MqClusterServiceImpl extends ServiceImpl<MqClusterMapper, MqCluster> implements IMqClusterService, InitializingBean, Cacheable {

    /**
     * Replaced as a whole on each reload and never modified in place by this class.
     */
    private List<MqCluster> mqClusters = new ArrayList<>();

    @Override
    public PageUtils queryPage(QueryPage queryPage, MqCluster query) {
        // Code is matched exactly and name by SQL LIKE, each only when non-blank. Only valid rows
        // are returned, newest first.
        IPage<MqCluster> page = this.page(
                queryPage.getPageDTO(),
                new QueryWrapper<MqCluster>()
                        .eq(StringUtils.isNotBlank(query.getCode()),"code",  query.getCode())
                        .like(StringUtils.isNotBlank(query.getName()),"name",  query.getName())
                        .orderByDesc("created_time")
                        .eq("is_valid", 1)
        );
        return new PageUtils(page);
    }

    @Override
    public List<MqCluster> findAllIsValid() {
        return this.list(new QueryWrapper<MqCluster>().eq("is_valid", 1));
    }

    @Override
    public List<MqCluster> findAllIsValidInCache() {
        return this.mqClusters;
    }

    @Override
    public MqCluster findByCode(String mqClusterCode) {
        // Does not filter on is_valid, so invalid clusters are found too.
        return this.getOne(new QueryWrapper<MqCluster>().eq("code", mqClusterCode));
    }

    @Override
    public MqCluster findByCodeInCache(String mqClusterCode) {
        // Linear scan of the snapshot that returns null when no cached cluster has the code.
        List<MqCluster> allIsValidInCache = findAllIsValidInCache();
        for (MqCluster mqCluster : allIsValidInCache) {
            if(mqCluster.getCode().equals(mqClusterCode)) {
                return mqCluster;
            }
        }
        return null;
    }

    /**
     * Throws IllegalArgumentException unless a valid cluster has this code, then sets is_lock on
     * the valid rows with that code.
     */
    @Override
    public void enable(String clusterCode, Integer isLock) {
        boolean has = has(clusterCode);
        if(!has){
            throw new IllegalArgumentException("MQ集群编码不存在");
        }
        this.update(new UpdateWrapper<MqCluster>()
                .set("is_lock", isLock)
                .eq("code", clusterCode)
                .eq("is_valid", 1)
        );
    }

    @Override
    public boolean has(String clusterCode) {
        return this.count(new QueryWrapper<MqCluster>().eq("code", clusterCode).eq("is_valid", 1)) > 0;
    }

    @Override
    @Broadcast
    public void refreshCache() {
        afterPropertiesSet();
    }

    @Override
    @Broadcast
    public void refreshCachePeriodically() {
        afterPropertiesSet();
    }

    /**
     * synchronized so that two reloads do not run at once.
     */
    @Override
    public synchronized void afterPropertiesSet() {
        this.mqClusters = findAllIsValid();
    }
}
