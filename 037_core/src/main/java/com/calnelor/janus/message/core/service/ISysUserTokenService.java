package com.calnelor.janus.message.core.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.calnelor.janus.message.entity.SysUserToken;

/**
 * 用户Token
 */
public interface ISysUserTokenService extends IService<SysUserToken> {

}
