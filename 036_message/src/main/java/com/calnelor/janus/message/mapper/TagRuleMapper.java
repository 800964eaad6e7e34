package com.calnelor.janus.message.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnelor.janus.message.entity.TagRule;

/**
 * 标签规则表
 */
public interface TagRuleMapper extends BaseMapper<TagRule> {
}
