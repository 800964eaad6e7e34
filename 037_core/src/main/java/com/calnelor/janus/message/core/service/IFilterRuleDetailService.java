/*
 * Declares the FilterRuleDetail service. Details are listed, read as TagFilter objects, deleted
 * and toggled by rule id or detail id, and handled as prop rules keyed by channel code, subAppKey,
 * event code and prop.
 */
package com.calnelor.janus.message.core.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.calnelor.janus.message.entity.FilterRuleDetail;
import com.calnelor.janus.shooter.core.entity.TagFilter;

import java.util.List;

/**
 * <p>
 *  服务类
 * </p>
 *

 */
public interface IFilterRuleDetailService extends IService<FilterRuleDetail> {

    void refreshCache();

    List<FilterRuleDetail> queryAllValid();

    List<TagFilter> getFilterRuleDetails(String ruleId);

    void deleteByRuleId(String ruleId);

    void open(String id, Integer isValid);

    List<FilterRuleDetail> findByRuleId(String ruleId, Integer isValid);

    void deletePropRule(String channelCode, String subAppKey, String eventCode, String prop);

    /**
     * Takes a list of channel codes, so prop rules for several channels come back in one list.
     */
    List<FilterRuleDetail> findPropRule(List<String> channelCodes);

    FilterRuleDetail findPropRuleByProp(String filterRuleId, String channelCode, String subAppKey, String prop);
}
