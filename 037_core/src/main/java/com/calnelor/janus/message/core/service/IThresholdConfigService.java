/*
 * MyBatis-Plus CRUD service for ThresholdConfig. refresh and refreshNotBroadcast both return an
 * untyped Object and differ only in whether the reload is broadcast. addOrUpdate reports its
 * outcome through a Result, and queryPage pages the configs filtered by appKey and code.
 */
package com.calnelor.janus.message.core.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.calnelor.janus.message.common.dto.QueryPage;
import com.calnelor.janus.message.common.dto.Result;
import com.calnelor.janus.message.entity.ThresholdConfig;
import com.calnelor.janus.message.uitls.PageUtils;

public interface IThresholdConfigService extends IService<ThresholdConfig> {

    /**
     * 刷新缓存
     */
    Object refresh();

    /**
     * 刷新缓存，非广播刷新
     */
    Object refreshNotBroadcast();

    /**
     * 新增或更新配置
     *
     * @param thresholdConfig
     */
    Result addOrUpdate(ThresholdConfig thresholdConfig);

    /**
     * 分页查询
     *
     * @param appKey
     * @param code
     * @param queryPage
     * @return
     */
    PageUtils queryPage(String appKey, String code, QueryPage queryPage);
}
