package com.calnelor.janus.message.core.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.calnelor.janus.message.common.dto.admin.SaveSubRuleDTO;
import com.calnelor.janus.message.entity.SubscriptionRule;

import java.util.List;

/**
 * findByRefId returns a count rather than rules; a non-zero result means the rule given by refId
 * and type is in use.
 */
public interface ISubscriptionRuleService extends IService<SubscriptionRule> {


    /**
     * 根据subid 获取rule
     *
     * @param subTagId
     * @return
     */
    List<SubscriptionRule> findBySubTagId(String subTagId);

    /**
     * 保存
     *
     * @param saveSubRuleDTO
     */
    void saveRule(SaveSubRuleDTO saveSubRuleDTO);

    /**
     * 获取订阅基础信息
     *
     * @return
     */
    List<SubscriptionRule> findAll(Integer ruleFilter);

    /**
     * 查询是否使用了某个规则
     * @param refId
     * @param type
     * @return
     */
    int findByRefId(String refId, String type);
}
