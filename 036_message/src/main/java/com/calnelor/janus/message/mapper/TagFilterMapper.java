package com.calnelor.janus.message.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnelor.janus.message.entity.TagFilter;

/**
 * 标签过滤表
 */
public interface TagFilterMapper extends BaseMapper<TagFilter> {
}
