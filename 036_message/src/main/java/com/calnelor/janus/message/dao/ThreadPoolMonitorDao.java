/*
 * Mapper for thread pool monitor records.
 */
package com.calnelor.janus.message.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnelor.janus.message.entity.ThreadPoolMonitor;

import java.util.List;

import org.apache.ibatis.annotations.Select;

public interface ThreadPoolMonitorDao extends BaseMapper<ThreadPoolMonitor> {

    /**
     * Grouping by app_name and ip yields one row per distinct pair, and only those two fields are
     * filled.
     */
    @Select("select app_name,ip from t_thread_pool_monitor group by app_name,ip")
    List<ThreadPoolMonitor> server2Ips();

}
