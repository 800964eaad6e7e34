/*
 * Holds an in-memory index of valid, unlocked filter rule details grouped by rule id, and turns a
 * rule's cached details into TagFilter objects. The index is rebuilt at startup, on broadcast
 * refresh and every four hours. The update and delete methods write straight to the table without
 * touching the index, so their changes reach getFilterRuleDetails only after the next rebuild. The
 * rebuild swaps in a whole new map, and both the rebuild and the cached read are synchronized on
 * the instance.
 */
package com.calnelor.janus.message.core.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.calnelor.janus.message.core.annotation.Broadcast;
import com.calnelor.janus.message.core.service.Cacheable;
import com.calnelor.janus.message.core.service.IFilterRuleDetailService;
import com.calnelor.janus.message.dao.FilterRuleDetailDao;
import com.calnelor.janus.message.entity.FilterRuleDetail;
import com.calnelor.janus.message.mapper.FilterRuleDetailMapper;
import com.calnelor.janus.shooter.core.entity.TagFilter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class FilterRuleDetailServiceImpl extends ServiceImpl<FilterRuleDetailMapper, FilterRuleDetail> implements IFilterRuleDetailService, InitializingBean, Cacheable {

    private static final Logger log = LoggerFactory.getLogger(FilterRuleDetailServiceImpl.class);

    /**
     * Keyed by filter rule id; it is replaced as a whole on each rebuild and not edited in place.
     */
    private Map<String, List<FilterRuleDetail>> filterRuleId2Details = new HashMap<>();

    @Resource
    private FilterRuleDetailDao filterRuleDetailDao;

    @Override
    @Broadcast
    public void refreshCache() {

        this.afterPropertiesSet();
    }

    /**
     * 1000 * 60 * 60 * 4 = 14,400,000 ms, so the index is rebuilt every four hours.
     */
    @Scheduled(fixedRate = 1000 * 60 * 60 * 4)
    @Override
    public void refreshCachePeriodically() {
        this.afterPropertiesSet();
    }

    @Override
    public synchronized void afterPropertiesSet() {
        // A rule with no valid, unlocked details gets no key at all.
        this.filterRuleId2Details = queryAllValid().stream().collect(Collectors.groupingBy(FilterRuleDetail::getFilterRuleId));
    }

    @Override
    public List<FilterRuleDetail> queryAllValid() {
        QueryWrapper queryWrapper = new QueryWrapper();
        queryWrapper.eq("is_valid", 1);
        queryWrapper.eq("is_lock", 0);
        return this.baseMapper.selectList(queryWrapper);
    }

    @Override
    public synchronized List<TagFilter> getFilterRuleDetails(String filterRuleId) {
        // Reads only the cached index, so an unknown rule id, or one added since the last rebuild,
        // yields null.
        return getTagFilters(this.filterRuleId2Details.get(filterRuleId));
    }

    private List<TagFilter> getTagFilters(List<FilterRuleDetail> filterRuleDetails) {
        // Returns null rather than an empty list for null or empty input.
        if (CollectionUtils.isEmpty(filterRuleDetails)) {
            return null;
        }
        List<TagFilter> filters = filterRuleDetails.stream().map(detail -> {
            TagFilter filter = new TagFilter();
            BeanUtils.copyProperties(detail, filter);
            // Type 0 prefixes "properties.", any other non-null type prefixes "content.", and null
            // leaves the copied name as is. For example, attrName "color" with type 0 becomes
            // "properties.color".
            if (detail.getFilterContentType() != null) {
                if (detail.getFilterContentType() == 0) {
                    filter.setAttrName("properties." + filter.getAttrName());
                } else {
                    filter.setAttrName("content." + filter.getAttrName());
                }
            }
            // Set explicitly because copyProperties copies only properties with matching names,
            // and the source calls it filterRuleId.
            filter.setRuleId(detail.getFilterRuleId());
            return filter;
        }).collect(Collectors.toList());
        return filters;
    }

    @Transactional(rollbackFor = RuntimeException.class)
    @Override
    public void deleteByRuleId(String ruleId) {
        filterRuleDetailDao.deleteByRuleId(ruleId);
    }

    @Override
    public void open(String ruleId, Integer isLock) {
        // Sets is_lock on every valid detail of the rule at once; the cached index keeps its old
        // contents until the next rebuild.
        this.update(new UpdateWrapper<FilterRuleDetail>().set("is_lock", isLock).eq("filter_rule_id", ruleId).eq("is_valid", 1));
    }

    @Override
    public List<FilterRuleDetail> findByRuleId(String ruleId, Integer isLock) {
        return this.list(new QueryWrapper<FilterRuleDetail>().eq("filter_rule_id", ruleId).eq("is_lock", isLock).eq("is_valid", 1));
    }

    // 作删除标记，有效位设置为0
    @Override
    public void deletePropRule(String filterRuleId, String propName, String propType, String propVal) {
        // Affects only property details (filter_content_type 0) that match all four values.
        this.update(new UpdateWrapper<FilterRuleDetail>().set("is_valid", 0).eq("filter_rule_id", filterRuleId)
                .eq("attr_name", propName).eq("attr_type", propType).eq("attr_val", propVal).eq("filter_content_type", 0));
    }

    @Override
    public List<FilterRuleDetail> findPropRule(List<String> filterRuleIds) {
        // Returns valid, unlocked property details (filter_content_type 0) for any of the given
        // rule ids.
        return this.list(new QueryWrapper<FilterRuleDetail>().in("filter_rule_id", filterRuleIds).eq("filter_content_type", 0).eq("is_lock", 0).eq("is_valid", 1));
    }

    @Override
    public FilterRuleDetail findPropRuleByProp(String filterRuleId, String propName, String propType, String propVal) {
        // Passing false makes getOne return the first match instead of throwing when several rows
        // match; it returns null when none do.
        return this.getOne(new QueryWrapper<FilterRuleDetail>()
                .eq("filter_rule_id", filterRuleId)
                .eq("filter_content_type", 0)
                .eq("attr_name", propName)
                .eq("attr_type", propType)
                .eq("attr_val", propVal)
                .eq("is_valid", 1), false);
    }
}
