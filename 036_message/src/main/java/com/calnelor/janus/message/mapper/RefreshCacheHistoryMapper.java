package com.calnelor.janus.message.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnelor.janus.message.entity.RefreshCacheHistory;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

/**
 * 刷新缓存记录
 */
public interface RefreshCacheHistoryMapper extends BaseMapper<RefreshCacheHistory> {

    /**
     * 按创建时间倒序的第 n 条记录
     */
    @Select("select * from t_refresh_cache_history order by created_time desc limit 1 offset ${n - 1}")
    RefreshCacheHistory findNumNRecord(@Param("n") int n);
}
