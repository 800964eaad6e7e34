package com.calnelor.janus.message.core.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.calnelor.janus.message.core.annotation.Broadcast;
import com.calnelor.janus.message.core.service.Cacheable;
import com.calnelor.janus.message.core.service.ITagDetailService;
import com.calnelor.janus.message.dao.TagDetailDao;
import com.calnelor.janus.message.entity.TagDetail;
import com.calnelor.janus.message.mapper.TagDetailMapper;
import com.calnelor.janus.shooter.core.entity.TagRuleTag;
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
 * 标签规则要打的标签
 */
@Service
public class TagDetailServiceImpl extends ServiceImpl<TagDetailMapper, TagDetail> implements ITagDetailService, InitializingBean, Cacheable {

    private Map<String, List<TagDetail>> tagRuleId2Details = new HashMap<>();

    @Resource
    private TagDetailDao tagDetailDao;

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
        this.tagRuleId2Details = queryAllValid().stream().collect(Collectors.groupingBy(TagDetail::getTagRuleId));
    }

    @Override
    public List<TagDetail> queryAllValid() {
        return this.list(new QueryWrapper<TagDetail>().eq("is_valid", 1).eq("is_lock", 0));
    }

    @Override
    public synchronized List<TagRuleTag> getTagRuleTags(String ruleId) {
        List<TagDetail> tagDetails = this.tagRuleId2Details.get(ruleId);
        if (CollectionUtils.isEmpty(tagDetails)) {
            return null;
        }
        return tagDetails.stream().map(detail -> {
            TagRuleTag tag = new TagRuleTag();
            BeanUtils.copyProperties(detail, tag);
            tag.setRuleId(detail.getTagRuleId());
            return tag;
        }).collect(Collectors.toList());
    }

    @Transactional(rollbackFor = RuntimeException.class)
    @Override
    public void deleteByRuleId(String ruleId) {
        tagDetailDao.deleteByRuleId(ruleId);
    }

    @Override
    public void open(String ruleId, Integer isLock) {
        this.update(new UpdateWrapper<TagDetail>().set("is_lock", isLock).eq("tag_rule_id", ruleId).eq("is_valid", 1));
    }

    @Override
    public List<TagDetail> findByRuleId(String ruleId, Integer isLock) {
        return this.list(new QueryWrapper<TagDetail>().eq("tag_rule_id", ruleId).eq("is_lock", isLock).eq("is_valid", 1));
    }
}
