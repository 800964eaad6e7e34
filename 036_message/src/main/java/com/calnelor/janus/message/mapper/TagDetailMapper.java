package com.calnelor.janus.message.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnelor.janus.message.entity.TagDetail;

/**
 * 标签明细表
 */
public interface TagDetailMapper extends BaseMapper<TagDetail> {
}
