package com.calnelor.janus.message.core.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.calnelor.janus.message.core.service.INeedPullMessageService;
import com.calnelor.janus.message.entity.NeedPullMessage;
import com.calnelor.janus.message.mapper.NeedPullMessageMapper;

import org.springframework.stereotype.Service;

/**
 * <p>
 * 需要回拉的消息服务实现
 * </p>
 */
@Service
public class NeedPullMessageServiceImpl extends ServiceImpl<NeedPullMessageMapper, NeedPullMessage>
        implements INeedPullMessageService {

}
