package com.calnelor.janus.message.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnelor.janus.message.entity.WxMsgTemplate;

/**
 * 微信消息模板表
 */
public interface WxMsgTemplateMapper extends BaseMapper<WxMsgTemplate> {
}
