package com.calnelor.janus.message.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnelor.janus.message.entity.MessageOverstockRecord;
import org.apache.ibatis.annotations.Select;

import java.util.List;

/**
 * 消息积压记录
 */
public interface MessageOverstockRecordMapper extends BaseMapper<MessageOverstockRecord> {

    void addBatch(List<MessageOverstockRecord> records);

    @Select("select date_format(now(), '%Y-%m-%d %H:%i:%s')")
    String queryCurrentDbTime();
}
