package com.calnelor.janus.bi.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnelor.janus.bi.entity.MessageOverstockRecord;

public interface MessageOverstockRecordMapper extends BaseMapper<MessageOverstockRecord> {
}
