package com.calnelor.janus.message.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnelor.janus.message.entity.WxAccount;

/**
 * 微信公众号
 */
public interface WxAccountMapper extends BaseMapper<WxAccount> {
}
