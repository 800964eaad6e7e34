/*
 * Reads the execution log rows of flow instances.
 */
package com.calnelor.janus.flow.sys.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.calnelor.janus.flow.sys.dao.ExecutorLogDao;
import com.calnelor.janus.flow.sys.entity.FlowInstanceLog;
import com.calnelor.janus.flow.sys.service.ExecutorLogService;

import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class ExecutorLogServiceImpl extends ServiceImpl<ExecutorLogDao, FlowInstanceLog> implements ExecutorLogService {

    /**
     * Selects only instance_id, node_type, node_id, startTime and timeSpent, so the other fields
     * stay null. Ascending startTime gives the order the nodes ran in, and an unknown instance id
     * yields an empty list.
     */
    @Override
    public List<FlowInstanceLog> trackByInstanceId(String instanceId) {
        List<FlowInstanceLog> instanceLogList = list(new QueryWrapper<FlowInstanceLog>().select("instance_id"
                ,"node_type","node_id","startTime","timeSpent").eq("instance_id",instanceId)
                .orderByAsc("startTime"));
        return instanceLogList;
    }
}
