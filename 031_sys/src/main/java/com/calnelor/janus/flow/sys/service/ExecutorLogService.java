/*
 * Adds to MyBatis-Plus CRUD over flow instance log rows a lookup of one instance's execution
 * track.
 */
package com.calnelor.janus.flow.sys.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.calnelor.janus.flow.sys.entity.FlowInstanceLog;

import java.util.List;

/**
 * 执行记录service
 */
public interface ExecutorLogService extends IService<FlowInstanceLog> {

    List<FlowInstanceLog> trackByInstanceId(String instanceId);
}
