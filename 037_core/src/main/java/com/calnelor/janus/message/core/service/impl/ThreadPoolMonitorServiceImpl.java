/*
 * Reads stored thread-pool monitor snapshots for display. server2Ips groups the DAO's rows into
 * the set of ips seen for each app name. detail selects one app's rows from a start time onward,
 * optionally for a single ip, and groups them into per-ip lists. delete removes rows matching a
 * caller-built wrapper.
 */
package com.calnelor.janus.message.core.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.calnelor.janus.message.common.utils.DateTimeUtils;
import com.calnelor.janus.message.core.service.IThreadPoolMonitorService;
import com.calnelor.janus.message.dao.ThreadPoolMonitorDao;
import com.calnelor.janus.message.entity.ThreadPoolMonitor;
import com.calnelor.janus.message.mapper.ThreadPoolMonitorMapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.validation.constraints.NotNull;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ThreadPoolMonitorServiceImpl extends
    ServiceImpl<ThreadPoolMonitorMapper, ThreadPoolMonitor> implements IThreadPoolMonitorService {

  @Autowired
  ThreadPoolMonitorDao threadPoolMonitorDao;

  /**
   * Returns the number of rows the mapper deleted for the given conditions.
   */
  public int delete(QueryWrapper<ThreadPoolMonitor> queryWrapper){
    return baseMapper.delete(queryWrapper);
  }

  @Override
  public Map<String,Set<String>> server2Ips() {
    List<ThreadPoolMonitor> monitors = threadPoolMonitorDao.server2Ips();
    Map<String,Set<String>> result = new HashMap<>();
    // A null or empty DAO result gives an empty map, not null. Rows (a, 1.1), (a, 1.1), (a, 1.2),
    // (b, 1.3) give {a=[1.1, 1.2], b=[1.3]}, because HashSet drops the repeated ip.
    if(CollectionUtils.isNotEmpty(monitors)){
      monitors.forEach(threadPoolMonitor -> {
        if(result.containsKey(threadPoolMonitor.getAppName())){
          result.get(threadPoolMonitor.getAppName()).add(threadPoolMonitor.getIp());
        }else{
          Set<String> ips = new HashSet<>();
          ips.add(threadPoolMonitor.getIp());
          result.put(threadPoolMonitor.getAppName(),ips);
        }
      });
    }

    return result;
  }

  @Override
  public Map<String, List<ThreadPoolMonitor>> detail(@NotNull String appName, @NotNull String startTime,String ip) {
    Map<String,List<ThreadPoolMonitor>> ip2Monitors = new HashMap<>();
    QueryWrapper<ThreadPoolMonitor> queryWrapper = new QueryWrapper<ThreadPoolMonitor>().eq("app_name",appName);
    // startTime must follow "yyyy-MM-dd HH:mm:ss", and rows created at or after it are kept, since
    // ge is inclusive.
    queryWrapper.ge("created_time",DateTimeUtils.parse(startTime,"yyyy-MM-dd HH:mm:ss"));
    // A blank ip drops this condition, so rows for every ip of the app are returned.
    queryWrapper.eq(StringUtils.isNotBlank(ip),"ip",ip);
    List<ThreadPoolMonitor> monitors = baseMapper.selectList(queryWrapper);
    if(CollectionUtils.isNotEmpty(monitors)){
      monitors.forEach(item->{
        String ipTmp = item.getIp();
        List<ThreadPoolMonitor> monitorsTmp = new ArrayList<>();
        // Rows are appended in the order selectList returns them, so each ip's list keeps that
        // order.
        if(ip2Monitors.containsKey(ipTmp)){
          monitorsTmp = ip2Monitors.get(ipTmp);
        }
       monitorsTmp.add(item);
       ip2Monitors.put(ipTmp,monitorsTmp);
      });
    }

    return ip2Monitors;
  }


}
