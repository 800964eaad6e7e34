/*
 * Stores and loads workflow definitions. Each one is a flow row plus node rows (NodeService) and
 * link rows (NodeMappingService) tied to it by flow id. saveDataFlow validates a request and
 * rejects a second valid flow bound to the same action or API, then writes the flow, its nodes and
 * its links in one transaction. The rich lookups find a flow and then call extendFlow to attach
 * its nodes and the links whose ends lie among those nodes. Rows are soft-deleted by setting
 * is_valid to 0. The queries filter on is_valid 1, but getById in richDataById and deleteById does
 * not.
 */
package com.calnelor.janus.flow.sys.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.calnelor.janus.commons.dto.R;
import com.calnelor.janus.commons.exception.RRException;
import com.calnelor.janus.commons.util.DateUtils;
import com.calnelor.janus.commons.validator.ValidatorUtils;
import com.calnelor.janus.flow.sys.dao.FsFlowEntityDao;
import com.calnelor.janus.flow.sys.entity.FlowEntity;
import com.calnelor.janus.flow.sys.entity.NodeEntity;
import com.calnelor.janus.flow.sys.entity.NodeMappingEntity;
import com.calnelor.janus.flow.sys.param.FlowQueryParam;
import com.calnelor.janus.flow.sys.service.FlowService;
import com.calnelor.janus.flow.sys.service.NodeMappingService;
import com.calnelor.janus.flow.sys.service.NodeService;

import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.CacheConfig;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 流程
 */
@Service("flowServerService")
@CacheConfig(cacheNames = "flow")
public class FsFlowServiceImpl extends ServiceImpl<FsFlowEntityDao, FlowEntity> implements FlowService {

    private static final Logger log = LoggerFactory.getLogger(FsFlowServiceImpl.class);

    @Autowired
    private NodeService nodeService;

    @Autowired
    private NodeMappingService nodeMappingService;

    /**
     * Returns R.error without writing anything when another valid flow already holds the same
     * target. For example, a valid type "3" flow f1 is bound to action "order.create", and a type
     * "3" request arrives with that action. If the request carries id f1, it is an edit and
     * passes. If it carries no id or id f2, it gets R.error.
     */
    @Transactional
    @Override
    public R saveDataFlow(FlowEntity dataFlow) throws Exception {
        dataFlow.fromVo2Entity();
        //表单验证
        ValidatorUtils.validateEntity(dataFlow);

        //类型7和8的流程不要求绑定action或api
        if(!"7".equals(dataFlow.getType()) && !"8".equals(dataFlow.getType())){
            // Other types need at least one non-blank target; with both blank an RRException is
            // thrown before anything is written.
            if(!(StringUtils.isNotBlank(dataFlow.getBoundAction())
                    || StringUtils.isNotBlank(dataFlow.getBoundApi()))){
                throw new RRException("绑定接口或者授权action不能同时为空");
            }
        }
        // The action lookup comes first. The API lookup, limited to the same project and type,
        // runs only when no action is given or no flow holds that action.
        FlowEntity existDataFlow = null;
        if(StringUtils.isNotBlank(dataFlow.getBoundAction())){
            existDataFlow = this.findByAction(dataFlow.getBoundAction(),dataFlow.getType());
        }
        if(existDataFlow==null && StringUtils.isNotBlank(dataFlow.getBoundApi())){
            existDataFlow  = findOneFlow(dataFlow.getProjectId(),null,dataFlow.getBoundApi(),dataFlow.getType());
        }
        // A match carrying this flow's own id is the flow being edited. A new flow has no id, so
        // any match counts as a conflict.
        if(existDataFlow!=null && !existDataFlow.getId().equals(dataFlow.getId())){
            return R.error("action服务编排已经存在!");
        }

        // saveOrUpdate inserts when there is no id or no row with it, and updates otherwise. On
        // insert, MyBatis-Plus writes the generated id back into the entity, and the flow-id calls
        // below use it.
        this.saveOrUpdate(dataFlow);
        this.nodeService.saveOrUpdateBatchNode(dataFlow.getNodeDataArray());

        // Every stored link of the flow is soft-deleted before the incoming links are saved. Links
        // left out of the request therefore stay invalid, and an empty or null link array leaves
        // the flow with no valid links.
        this.nodeMappingService.deleteLogicByFlowId(dataFlow.getId());
        if (CollectionUtils.isNotEmpty(dataFlow.getLinkDataArray())) {
            this.nodeMappingService.saveOrUpdateBatch(dataFlow.getLinkDataArray());
        }
        return R.ok();

    }

    /**
     * A null type drops the type filter, so the bound API is matched in any type; returns null
     * when no valid flow is bound to it.
     */
    @Override
    public FlowEntity richDataByBoundApiId(String boundApi) {
        FlowEntity dataFlow = this.findByBoundApiId(boundApi,null);
        if (dataFlow == null) {
            return null;
        }

        extendFlow(dataFlow);

        return dataFlow;
    }

    /**
     * Replaces nodeDataArray with the flow's rich node list. linkDataArray becomes the valid links
     * minus any link whose non-blank next or last node id is missing from those nodes; a blank end
     * is kept. For example, with nodes a and b, the links a→b and a→(blank) stay and b→c is
     * dropped. With no nodes it returns before loading links, leaving linkDataArray as it was.
     */
    private void extendFlow(FlowEntity dataFlow) {
        List<NodeEntity> nodeEntities = this.nodeService.listRichByFlowId(dataFlow.getId());
        dataFlow.setNodeDataArray(nodeEntities);
        if (CollectionUtils.isEmpty(dataFlow.getNodeDataArray())) {
            return;
        }

        List<NodeMappingEntity> nodeMappingEntities = this.nodeMappingService.ListRichByFlowId(dataFlow.getId());
        //只保留两端节点都属于本流程的连线
        List<String> ids = dataFlow.getNodeDataArray().stream().map(map -> map.getId()).collect(Collectors.toList());

        List<NodeMappingEntity> nodeMapList = nodeMappingEntities.stream().filter(nodeMap -> {
            //筛选掉next或last指向不存在节点的连线
            if (StringUtils.isNotBlank(nodeMap.getNextNodeId())) {
                if (!ids.contains(nodeMap.getNextNodeId())) {
                    return false;
                }
            }
            if (StringUtils.isNotBlank(nodeMap.getLastNodeId())) {
                if (!ids.contains(nodeMap.getLastNodeId())) {
                    return false;
                }
            }
            return true;
        }).collect(Collectors.toList());

        dataFlow.setLinkDataArray(nodeMapList);
    }

    @Override
    public FlowEntity richDataByBoundAction(String boundAction) {
        FlowEntity dataFlow = this.findByAction(boundAction,null);
        if (dataFlow == null) {
            return null;
        }
        extendFlow(dataFlow);
        return dataFlow;
    }

    /**
     * getById does not check is_valid, so a soft-deleted flow is still found and extended here.
     */
    @Override
    public FlowEntity richDataById(String flowId) {
        FlowEntity dataFlow = getById(flowId);
        if (dataFlow == null) {
            return null;
        }
        extendFlow(dataFlow);
        return dataFlow;
    }

    /**
     * Works like findByAction but matches bound_api; a blank type adds no type condition.
     */
    private FlowEntity findByBoundApiId(String apiId,String type) {
        return getOne(new QueryWrapper<FlowEntity>()
                .eq("bound_api",apiId).eq(StringUtils.isNotBlank(type),"type",type).eq("is_valid",1));
    }

    /**
     * A null or blank type matches any type, which richDataByBoundAction relies on; saveDataFlow
     * passes the flow's own type.
     */
    @Override
    public FlowEntity findByAction(String action,String type) {
        FlowEntity flowEntity = getOne(new QueryWrapper<FlowEntity>()
                .eq("bound_action",action).eq(StringUtils.isNotBlank(type),"type",type).eq("is_valid",1));
        return flowEntity;
    }

    /**
     * Unlike findOneFlow, both the API and project conditions always apply, even when an argument
     * is blank.
     */
    @Override
    public FlowEntity findByApiId(String projectId,String apiId) {
        return getOne(new QueryWrapper<FlowEntity>().eq("bound_api",apiId)
                .eq("project_id",projectId).eq("is_valid",1));
    }

    /**
     * Returns null, not an empty list, when no valid flow exists. Otherwise each flow costs two
     * more queries for its nodes and links, and the links are not filtered against the node ids
     * the way extendFlow filters them.
     */
    @Override
    public List<FlowEntity> findAll() {
        List<FlowEntity> flowList = list(new QueryWrapper<FlowEntity>().eq("is_valid",1));
        if(CollectionUtils.isEmpty(flowList)) return null;

        flowList.forEach(flowEntity -> {
            flowEntity.setNodeDataArray(this.nodeService.listRichByFlowId(flowEntity.getId()));
            flowEntity.setLinkDataArray(this.nodeMappingService.ListRichByFlowId(flowEntity.getId()));
        });
        return flowList;
    }

    @Override
    public List<FlowEntity> findSimpleFlow(String status) {
        List<FlowEntity> flowList = list(new QueryWrapper<FlowEntity>().eq("is_valid",1)
                .eq(StringUtils.isNotBlank(status),"status","2"));

        return flowList;
    }

    /**
     * Only id and status "2" are set. Under MyBatis-Plus's default not-null update strategy, the
     * other columns keep their stored values. R.ok is returned whether or not a row matched.
     */
    @Override
    public R publishFlow(String flowId) {
        FlowEntity flowEntity = new FlowEntity();
        flowEntity.setId(flowId);
        flowEntity.setStatus("2");
        this.updateById(flowEntity);
        return R.ok();
    }

    /**
     * Each blank argument drops its condition, so with all four blank it matches every valid flow.
     * saveDataFlow passes a null action, leaving only the project, API and type conditions.
     */
    @Override
    public FlowEntity findOneFlow(String projectId, String action, String api, String type) {
        return this.getOne(new QueryWrapper<FlowEntity>()
                .eq(StringUtils.isNotBlank(projectId),"project_id", projectId)
                .eq(StringUtils.isNotBlank(api), "bound_api", api)
                .eq(StringUtils.isNotBlank(action), "bound_action", action)
                .eq(StringUtils.isNotBlank(type), "type", type)
                .eq("is_valid",1));
    }

    /**
     * Mirrors publishFlow but sets status "1"; only id and status are set on the entity.
     */
    @Override
    public R unPublishFlow(String flowId) {
        FlowEntity flowEntity = new FlowEntity();
        flowEntity.setId(flowId);
        flowEntity.setStatus("1");
        this.updateById(flowEntity);
        return R.ok();
    }

    /**
     * Every filter is optional. When type and types are both given they are ANDed, so the single
     * type must also be in the list.
     */
    @Override
    public List<FlowEntity> find(FlowQueryParam params) {
        return this.list(new QueryWrapper<FlowEntity>()
                .eq(StringUtils.isNotBlank(params.getProjectId()),"project_id", params.getProjectId())
                .eq(StringUtils.isNotBlank(params.getApiId()), "bound_api", params.getApiId())
                .eq(StringUtils.isNotBlank(params.getAction()), "bound_action", params.getAction())
                .eq(StringUtils.isNotBlank(params.getType()), "type", params.getType())
                .eq(StringUtils.isNotBlank(params.getStatus()), "status", params.getStatus())
                .in(CollectionUtils.isNotEmpty(params.getTypes()), "type", params.getTypes())
                .eq("is_valid",1));
    }

    /**
     * A missing id returns true without writing anything. Otherwise the flow gets is_valid 0 and a
     * modified time formatted as yyyy-MM-dd HH:mm:ss. Its nodes are then deleted and its links
     * soft-deleted, all in one transaction. The result is true whatever the updates report.
     */
    @Override
    @Transactional
    public boolean deleteById(String flowId) {
        FlowEntity flow = getById(flowId);
        if(flow == null){
            return true;
        }
        //修改流程
        String curTime = DateUtils.format(new Date(),"yyyy-MM-dd HH:mm:ss");
        flow.setIsValid(0);
        flow.setModifiedTime(curTime);
        this.updateById(flow);

        nodeService.deleteByFlowId(flowId);
        nodeMappingService.deleteLogicByFlowId(flowId);

        return true;
    }

}
