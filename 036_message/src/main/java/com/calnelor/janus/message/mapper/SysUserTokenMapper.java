package com.calnelor.janus.message.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnelor.janus.message.entity.SysUserToken;

/**
 * 系统用户Token
 */
public interface SysUserTokenMapper extends BaseMapper<SysUserToken> {
}
