package com.calnelor.janus.message.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnelor.janus.message.entity.TransRule;

/**
 * 转译规则
 */
public interface TransRuleMapper extends BaseMapper<TransRule> {
}
