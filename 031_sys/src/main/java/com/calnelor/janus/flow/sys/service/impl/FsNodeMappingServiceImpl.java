/*
 * Reads and soft-deletes node mappings, the links of a flow, which are keyed by flow id.
 * FsFlowServiceImpl uses it both to attach links and to clear them before a save.
 */
package com.calnelor.janus.flow.sys.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.calnelor.janus.commons.util.DateUtils;
import com.calnelor.janus.flow.sys.dao.FsNodeMappingDao;
import com.calnelor.janus.flow.sys.entity.NodeMappingEntity;
import com.calnelor.janus.flow.sys.service.NodeMappingService;

import java.util.Date;
import java.util.List;

import org.springframework.stereotype.Service;

@Service("fsNodeMappingService")
public class FsNodeMappingServiceImpl extends ServiceImpl<FsNodeMappingDao, NodeMappingEntity> implements NodeMappingService {
    /**
     * Returns only links with is_valid 1, or an empty list when the flow has none.
     */
    @Override
    public List<NodeMappingEntity> ListRichByFlowId(String flowId) {

        return list(new QueryWrapper<NodeMappingEntity>().eq("flow_Id",flowId).eq("is_valid",1));
    }

    /**
     * Sets is_valid 0 and modified_time to the current time on every link of the flow, including
     * links that are already invalid. It returns false only when the flow has no link rows at all,
     * and saveDataFlow ignores this result.
     */
    @Override
    public boolean deleteLogicByFlowId(String flowId) {
        String curTime = DateUtils.format(new Date(),"yyyy-MM-dd HH:mm:ss");
        return this.update(new UpdateWrapper<NodeMappingEntity>()
                .set("is_valid",0).set("modified_time",curTime).eq("flow_Id",flowId));
    }
}
