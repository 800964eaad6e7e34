package com.calnelor.janus.message.core.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.calnelor.janus.message.core.annotation.Broadcast;
import com.calnelor.janus.message.core.service.Cacheable;
import com.calnelor.janus.message.core.service.ITagFilterService;
import com.calnelor.janus.message.dao.TagFilterDao;
import com.calnelor.janus.message.entity.TagFilter;
import com.calnelor.janus.message.mapper.TagFilterMapper;
import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import javax.annotation.Resource;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * 标签规则的过滤条件
 */
@Service
public class TagFilterServiceImpl extends ServiceImpl<TagFilterMapper, TagFilter> implements ITagFilterService, InitializingBean, Cacheable {

    private Map<String, List<TagFilter>> tagRuleId2Filters = new HashMap<>();

    @Resource
    private TagFilterDao tagFilterDao;

    @Override
    @Broadcast
    public void refreshCache() {
        this.afterPropertiesSet();
    }

    @Scheduled(fixedRate = 1000 * 60 * 60 * 4)
    @Override
    public void refreshCachePeriodically() {
        this.afterPropertiesSet();
    }

    @Override
    public synchronized void afterPropertiesSet() {
        this.tagRuleId2Filters = queryAllValid().stream().collect(Collectors.groupingBy(TagFilter::getTagRuleId));
    }

    @Override
    public List<TagFilter> queryAllValid() {
        return this.list(new QueryWrapper<TagFilter>().eq("is_valid", 1).eq("is_lock", 0));
    }

    @Override
    public synchronized List<com.calnelor.janus.shooter.core.entity.TagFilter> getTagFilters(String ruleId) {
        List<TagFilter> tagFilters = this.tagRuleId2Filters.get(ruleId);
        if (CollectionUtils.isEmpty(tagFilters)) {
            return null;
        }
        return tagFilters.stream().map(tagFilter -> {
            com.calnelor.janus.shooter.core.entity.TagFilter filter = new com.calnelor.janus.shooter.core.entity.TagFilter();
            BeanUtils.copyProperties(tagFilter, filter);
            if (tagFilter.getFilterContentType() != null) {
                filter.setAttrName((tagFilter.getFilterContentType() == 0 ? "properties." : "content.") + filter.getAttrName());
            }
            filter.setRuleId(tagFilter.getTagRuleId());
            return filter;
        }).collect(Collectors.toList());
    }

    @Transactional(rollbackFor = RuntimeException.class)
    @Override
    public void deleteByRuleId(String ruleId) {
        tagFilterDao.deleteByRuleId(ruleId);
    }

    @Override
    public void open(String ruleId, Integer isLock) {
        this.update(new UpdateWrapper<TagFilter>().set("is_lock", isLock).eq("tag_rule_id", ruleId).eq("is_valid", 1));
    }

    @Override
    public List<TagFilter> findByRuleId(String ruleId, Integer isLock) {
        return this.list(new QueryWrapper<TagFilter>().eq("tag_rule_id", ruleId).eq("is_lock", isLock).eq("is_valid", 1));
    }
}
