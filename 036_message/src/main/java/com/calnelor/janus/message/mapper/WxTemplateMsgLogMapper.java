package com.calnelor.janus.message.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnelor.janus.message.entity.WxTemplateMsgLog;

/**
 * 微信公众号发送模板消息日志表
 */
public interface WxTemplateMsgLogMapper extends BaseMapper<WxTemplateMsgLog> {
}
