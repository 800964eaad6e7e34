/*
 * MyBatis-Plus CRUD service for ThreadPoolMonitor records with two read views.
 */
package com.calnelor.janus.message.core.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.calnelor.janus.message.entity.ThreadPoolMonitor;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface IThreadPoolMonitorService extends IService<ThreadPoolMonitor> {
    /**
     * Values are Sets, so each IP appears at most once under a server key.
     */
    Map<String, Set<String>> server2Ips();

    Map<String, List<ThreadPoolMonitor>> detail(String server, String ip, String poolName);
}
