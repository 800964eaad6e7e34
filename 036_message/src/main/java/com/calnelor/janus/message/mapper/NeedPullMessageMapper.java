package com.calnelor.janus.message.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnelor.janus.message.entity.NeedPullMessage;

import java.util.List;

/**
 * 待拉取的消息
 */
public interface NeedPullMessageMapper extends BaseMapper<NeedPullMessage> {

    void addBatch(List<NeedPullMessage> messages);
}
