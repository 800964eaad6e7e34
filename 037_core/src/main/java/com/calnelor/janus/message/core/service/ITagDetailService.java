package com.calnelor.janus.message.core.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.calnelor.janus.message.entity.TagDetail;
import com.calnelor.janus.shooter.core.entity.TagRuleTag;

import java.util.List;

/**
 * 标签,和订阅关系无关
 *
 */
public interface ITagDetailService extends IService<TagDetail> {

    /**
     * 刷新缓存
     */
    void refreshCache();

    /**
     * 获取有效的tagDetail
     *
     * @return
     */
    List<TagDetail> queryAllValid();


    /**
     * 获取tag rule tag，用于jstar过滤
     *
     * @param ruleId
     * @return
     */
    List<TagRuleTag> getTagRuleTags(String ruleId);


    /**
     * 根据规则id删除
     * @param ruleId
     */
    void deleteByRuleId(String ruleId);


    /**
     * open || close 规则
     * @param ruleId
     */
    void open(String ruleId, Integer enabled);


    /**
     * 根据规则id查询对应的tagDetail
     * @param ruleId
     * @param type
     * @return
     */
    List<TagDetail> findByRuleId(String ruleId, Integer type);
}
