/*
 * Mapper for filter rule detail rows. Its deleteByRuleId marks every detail of one rule invalid by
 * setting is_valid to 0, and it removes no rows.
 */
package com.calnelor.janus.message.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnelor.janus.message.entity.FilterRuleDetail;

import org.apache.ibatis.annotations.Update;

public interface FilterRuleDetailDao extends BaseMapper<FilterRuleDetail> {
    /**
     * 根据规则Id删除明细内容
     * @param ruleId
     */
    @Update("update t_filter_rule_detail set is_valid = 0 where filter_rule_id = #{ruleId}")
    void deleteByRuleId(String ruleId);
}
