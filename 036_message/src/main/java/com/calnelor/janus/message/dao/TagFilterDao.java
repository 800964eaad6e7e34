/*
 * Mapper for tag filter rows. Its deleteByRuleId sets is_valid to 0 on every filter row linked to
 * the given tag rule.
 */
package com.calnelor.janus.message.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnelor.janus.message.entity.TagFilter;

import org.apache.ibatis.annotations.Update;

public interface TagFilterDao extends BaseMapper<TagFilter> {
    /**
     * 根据规则Id删除明细内容
     * @param ruleId
     */
    @Update("update t_tag_filter set is_valid = 0 where tag_rule_id = #{ruleId}")
    void deleteByRuleId(String ruleId);
}
