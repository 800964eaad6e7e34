package com.calnelor.janus.message.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnelor.janus.message.entity.MessageConsumerStatistics;

public interface MessageConsumerStatisticsMapper extends BaseMapper<MessageConsumerStatistics> {
}
