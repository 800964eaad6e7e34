/*
 * Loads the subscription rules returned by findAll(1) and builds three lookups keyed by
 * subscription tag id. They hold all rules, filter-rule details keyed by rule ref id, and tag
 * targets keyed by rule ref id. Each tag target combines one tag rule's filters and tags, fetched
 * from their services one rule at a time. initAll builds temporary maps and replaces the public
 * fields only when at least one rule came back.
 */
package com.calnelor.janus.message.portal.localcache;

import com.calnelor.janus.message.common.enums.NodeTypeEnum;
import com.calnelor.janus.message.core.service.IFilterRuleDetailService;
import com.calnelor.janus.message.core.service.ISubscriptionRuleService;
import com.calnelor.janus.message.core.service.ITagDetailService;
import com.calnelor.janus.message.core.service.ITagFilterService;
import com.calnelor.janus.message.entity.SubscriptionRule;
import com.calnelor.janus.shooter.core.entity.ShooterTarget;
import com.calnelor.janus.shooter.core.entity.TagFilter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.stereotype.Component;

@Component
public class SubRuleLocalCache {
    public static final String PROP_PREFIX = "properties.";
    public static final String CONTENT_PREFIX = "content.";
    /**
     * Only this map is concurrent; the filter and tag maps are plain HashMaps that initAll
     * replaces whole.
     */
    public Map<String, List<SubscriptionRule>> subTag2Rules = new ConcurrentHashMap<>();
    public Map<String, Map<String, List<TagFilter>>> subTag2FilterRules = new HashMap<>();
    public Map<String, Map<String, ShooterTarget>> subTag2TagRules = new HashMap<>();

    @Resource
    private ITagFilterService tagFilterService;
    @Resource
    private ITagDetailService tagDetailService;
    @Resource
    private IFilterRuleDetailService filterRuleDetailService;
    @Resource
    private ISubscriptionRuleService subscriptionRuleService;

    /**
     * 初始化
     */
    public void initAll() {
        // Each rule needs a non-null subscription tag id and rule type, because groupingBy throws
        // NullPointerException on a null key. Rule types other than FILTER and TAG end up only in
        // subTag2Rules.
        Map<String, List<SubscriptionRule>> subTag2RulesTemp = new ConcurrentHashMap<>();
        Map<String, Map<String, List<TagFilter>>> subTag2FilterRulesTemp = new HashMap<>();
        Map<String, Map<String, ShooterTarget>> subTag2TagRulesTemp = new HashMap<>();

        List<SubscriptionRule> ruleList = subscriptionRuleService.findAll(1);

        // With no rules returned, none of the three fields change, so the previous cache stays in
        // use.
        if (CollectionUtils.isNotEmpty(ruleList)) {

            subTag2RulesTemp = ruleList.stream().collect(Collectors.groupingBy(SubscriptionRule::getSubscriptionTagId));

            subTag2RulesTemp.forEach((k, v) -> {
                // Rule types are matched against the NodeTypeEnum codes ignoring case.
                Map<String, List<SubscriptionRule>> ruleType2Rules = v.stream().collect(Collectors.groupingBy(SubscriptionRule::getRuleType));

                ruleType2Rules.forEach((k1, v1) -> {
                    // FILTER rule
                    if (k1.equalsIgnoreCase(NodeTypeEnum.FILTER.getCode())) {
                        // Each filter rule's ref id maps to its detail list; a repeated ref id is
                        // fetched again and overwrites the earlier entry.
                        List<String> filterRuleIds = v1.stream().map(SubscriptionRule::getRefId).collect(Collectors.toList());

                        Map<String, List<TagFilter>> ruleId2RuleDetails = new HashMap<>();
                        for (String ruleId : filterRuleIds) {
                            ruleId2RuleDetails.put(ruleId, filterRuleDetailService.getFilterRuleDetails(ruleId));
                        }

                        subTag2FilterRulesTemp.put(k, ruleId2RuleDetails);
                    }

                    // TAG rule
                    if (k1.equalsIgnoreCase(NodeTypeEnum.TAG.getCode())) {
                        List<String> tagRuleIds = v1.stream().map(SubscriptionRule::getRefId).collect(Collectors.toList());
                        // One ShooterTarget per tag rule ref id holds that id together with its
                        // filters and tags; a repeated ref id keeps only the last target built.
                        Map<String, ShooterTarget> ruleId2Tag = new HashMap<>();
                        for (String ruleId : tagRuleIds) {
                            ShooterTarget shooterTarget = new ShooterTarget();
                            shooterTarget.setRuleId(ruleId);
                            shooterTarget.setFilters(tagFilterService.getTagFilters(ruleId));
                            shooterTarget.setTags(tagDetailService.getTagRuleTags(ruleId));
                            ruleId2Tag.put(ruleId, shooterTarget);
                        }
                        subTag2TagRulesTemp.put(k, ruleId2Tag);
                    }
                });
            });

            // ALL rules
            subTag2Rules = subTag2RulesTemp;
            // FILTER rules only
            subTag2FilterRules = subTag2FilterRulesTemp;
            // TAG rules only
            subTag2TagRules = subTag2TagRulesTemp;
        }
    }
}
