/*
 * MyBatis-Plus CRUD service for WxAccount records, with a single-account lookup by appid and a
 * findAll list.
 */
package com.calnelor.janus.message.core.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.calnelor.janus.message.entity.WxAccount;

import java.util.List;

public interface IWxAccountService extends IService<WxAccount> {

    /**
     * 根据公众号的AppId获取公众号
     *
     * @param appid
     */
    WxAccount findByAppid(String appid);

    /**
     * 获取wx accounts
     * @return
     */
    List<WxAccount> findAll();
}
