/*
 * Declares the AppToken service on top of MyBatis-Plus IService, which already supplies the
 * generic CRUD methods for the entity. It adds two no-argument void operations, refreshCache and
 * createAllRateLimiters. It also adds lookups by one app key, a list of app keys or a pub key,
 * lists filtered by validity, a paged admin query and a channel-app listing.
 */
package com.calnelor.janus.message.core.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.calnelor.janus.message.common.dto.QueryPage;
import com.calnelor.janus.message.common.dto.admin.QueryAppDto;
import com.calnelor.janus.message.entity.AppToken;
import com.calnelor.janus.message.uitls.PageUtils;

import java.util.List;
import java.util.Map;

/**
 * <p>
 *  服务类
 * </p>
 *

 */
public interface IAppTokenService extends IService<AppToken> {

    void refreshCache();

    void createAllRateLimiters();

    boolean hasAppKey(String appKey);

    List<AppToken> findAllValid();

    List<AppToken> findAllValidAndExistSubscription();

    PageUtils queryPage(QueryPage queryPage, QueryAppDto queryAppDto);

    AppToken findByAppKey(String appKey);

    /**
     * 根据pubkey查询有匹配关系的渠道应用
     * @param pubKey
     * @return
     */
    List<AppToken> findByRightLikeAppKey(String pubKey);

    List<AppToken> findByAppKeys(List<String> appKeys);

    /**
     * Returns a Map from String to AppToken for the given keys, where findByAppKeys returns a
     * plain List.
     */
    Map<String, AppToken> findMapByAppKeys(List<String> appKeys);

    List<AppToken> getChannelApps();
}
