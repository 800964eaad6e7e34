/*
 * Stores the rules attached to a subscription tag. saveRule brings a tag's stored rules in line
 * with a submitted list: it updates the entries that carry an id, inserts the ones that don't, and
 * deletes the stored unlocked, valid rules the list no longer mentions. The other methods are
 * filtered reads and counts.
 */
package com.calnelor.janus.message.core.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.calnelor.janus.message.common.dto.admin.SaveSubRuleDTO;
import com.calnelor.janus.message.common.dto.admin.SubRuleDTO;
import com.calnelor.janus.message.common.utils.id.IdGenerator;
import com.calnelor.janus.message.core.service.ISubscriptionRuleService;
import com.calnelor.janus.message.entity.SubscriptionRule;
import com.calnelor.janus.message.entity.SubscriptionTag;
import com.calnelor.janus.message.mapper.SubscriptionRuleMapper;
import com.calnelor.janus.message.mapper.SubscriptionTagMapper;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class SubscriptionRuleServiceImpl extends ServiceImpl<SubscriptionRuleMapper, SubscriptionRule> implements ISubscriptionRuleService{

    @Autowired
    private SubscriptionTagMapper subscriptionTagMapper;

    @Override
    public List<SubscriptionRule> findBySubTagId(String id) {
        // Only unlocked, valid rules of the tag are returned, so only these can be removed later
        // by saveRule.
        return super.list(new QueryWrapper<SubscriptionRule>()
                .eq("subscription_tag_id", id)
                .eq("is_lock", 0)
                .eq("is_valid", 1));
    }

    /**
     * Any RuntimeException rolls back all updates, inserts and deletes made by this call.
     */
    @Override
    @Transactional(rollbackFor = RuntimeException.class)
    public void saveRule(SaveSubRuleDTO saveSubRuleDTO) {
        // 查询规则订阅标签
        SubscriptionTag subscriptionTag = subscriptionTagMapper.selectById(saveSubRuleDTO.getId());
        // 从数据库查询规则
        List<SubscriptionRule> subscriptionRules = this.findBySubTagId(saveSubRuleDTO.getId());
        // The stored rules, keyed by id. Each submitted id is removed as it is handled, so
        // whatever remains at the end is deleted. Collectors.toMap throws IllegalStateException on
        // a repeated id.
        Map<String, SubscriptionRule> id2Rule = subscriptionRules.stream().collect(Collectors.toMap(SubscriptionRule::getId, x -> x));

        if (CollectionUtils.isNotEmpty(saveSubRuleDTO.getSubRulesTemp())) {
            for (SubRuleDTO subRuleDTO : saveSubRuleDTO.getSubRulesTemp()) {
                // An entry with an empty ruleType is skipped entirely. Its id stays in id2Rule, so
                // a stored rule sent with an empty type is deleted.
                if (StringUtils.isEmpty(subRuleDTO.getRuleType())) {
                    continue;
                }

                // 更新规则
                if (StringUtils.isNotBlank(subRuleDTO.getId())) {
                    // Only ruleType, refId and remark are overwritten; the lock, validity and
                    // audit columns keep their stored values.
                    SubscriptionRule db = baseMapper.selectById(subRuleDTO.getId());
                    db.setRuleType(subRuleDTO.getRuleType());
                    db.setRefId(subRuleDTO.getRefId());
                    db.setRemark(subRuleDTO.getRemark());
                    id2Rule.remove(subRuleDTO.getId());
                    baseMapper.updateById(db);
                } else {// 新增规则
                    SubscriptionRule subscriptionRule = new SubscriptionRule();
                    // New rules get a timestamp-based id and start valid and unlocked, so
                    // findBySubTagId returns them on the next save. Creator and modifier are left
                    // blank.
                    subscriptionRule.setId(String.valueOf(IdGenerator.generateTimestampId()));
                    subscriptionRule.setSubscriptionTagId(saveSubRuleDTO.getId());
                    subscriptionRule.setRuleType(subRuleDTO.getRuleType());
                    subscriptionRule.setRefId(subRuleDTO.getRefId());
                    subscriptionRule.setRemark(subRuleDTO.getRemark());
                    subscriptionRule.setIsValid(1);
                    subscriptionRule.setIsLock(0);
                    subscriptionRule.setCreator("");
                    subscriptionRule.setCreatedTime(LocalDateTime.now());
                    subscriptionRule.setModifier("");
                    subscriptionRule.setModifiedTime(LocalDateTime.now());
                    baseMapper.insert(subscriptionRule);
                }
            }
        }

        // 表里面存在，实际删除的规则
        if (!MapUtils.isEmpty(id2Rule)) {
            // Physical delete by id. For example, with stored rules A, B and C and a submission of
            // A plus one new entry, A is updated, one rule is inserted, and B and C are deleted.
            id2Rule.keySet().forEach(id -> {
                baseMapper.deleteById(id);
            });
        }
    }

    @Override
    public List<SubscriptionRule> findAll(Integer isValid) {
        // Returns unlocked rules whose is_valid equals the given value.
        return super.list(new QueryWrapper<SubscriptionRule>()
                .eq("is_lock", 0)
                .eq("is_valid", isValid));
    }

    @Override
    public int findByRefId(String ruleType, String refId) {
        // Counts rules with the given type and reference regardless of lock or validity. The long
        // count is cast to int.
        return (int)super.count(new QueryWrapper<SubscriptionRule>()
                .eq("rule_type", ruleType)
                .eq("ref_id", refId));
    }
}
