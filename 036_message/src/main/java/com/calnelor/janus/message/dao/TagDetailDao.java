/*
 * Mapper for tag detail rows. Its deleteByRuleId sets is_valid to 0 on every detail row of the
 * given tag rule.
 */
package com.calnelor.janus.message.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnelor.janus.message.entity.TagDetail;

import org.apache.ibatis.annotations.Update;

public interface TagDetailDao extends BaseMapper<TagDetail> {
    /**
     * 根据规则Id删除明细内容
     * @param ruleId
     */
    @Update("update t_tag_detail set is_valid = 0 where tag_rule_id = #{ruleId}")
    void deleteByRuleId(String ruleId);
}
