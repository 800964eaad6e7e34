package com.calnelor.janus.message.core.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.calnelor.janus.message.entity.TagFilter;

import java.util.List;

/**
 * 标签过滤
 *
 */
public interface ITagFilterService extends IService<TagFilter> {

    /**
     * 刷新缓存
     */
    void refreshCache();

    /**
     * 获取有效的tagFilter
     *
     * @return
     */
    List<TagFilter> queryAllValid();


    /**
     * 获取tag filter，用于jstar过滤
     *
     * @param ruleId
     * @return
     */
    List<com.calnelor.janus.shooter.core.entity.TagFilter> getTagFilters(String ruleId);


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
     * 根据规则id查询对应的tagFilter
     * @param ruleId
     * @param type
     * @return
     */
    List<TagFilter> findByRuleId(String ruleId, Integer type);
}
