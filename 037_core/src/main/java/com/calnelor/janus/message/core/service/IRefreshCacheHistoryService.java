/*
 * MyBatis-Plus CRUD service for RefreshCacheHistory records, plus a boolean flag read by
 * isEnabledSaveHistory and written by setEnabledSaveHistory.
 */
package com.calnelor.janus.message.core.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.calnelor.janus.message.entity.RefreshCacheHistory;

public interface IRefreshCacheHistoryService extends IService<RefreshCacheHistory> {

    /**
     * 是否保存刷新缓存的历史
     */
    boolean isEnabledSaveHistory();

    /**
     * 设置是否保存刷新缓存的历史
     */
    void setEnabledSaveHistory(boolean enabled);

}
