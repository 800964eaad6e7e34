/*
 * Static registry of flows and their nodes keyed by id, plus a per-thread list of the nodes of the
 * flow being run. saveOrUpdate installs or replaces a flow together with its node list.
 * getFlowById returns a flow and also stores its nodes in an inheritable thread-local.
 * getExecutingNodeById searches that list, so it only finds nodes after getFlowById has run on the
 * same thread or a parent thread.
 */
package com.calnelor.janus.message.event.flow.core;

import com.calnelor.janus.message.entity.ProcessNode;
import com.calnelor.janus.message.event.flow.core.flow.Flow;
import com.calnelor.janus.message.event.flow.core.flow.Node;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 静态的存放所有流程、节点及节点的对应关系
 *
 */
public class FlowBus {
    private static final Logger log = LoggerFactory.getLogger(FlowBus.class);

    /**
     * 所有流程记录(Map<流程Id, 流程>)
     */
    private static final Map<String, Flow<ProcessNode>> FLOW_MAP = new ConcurrentHashMap<>();

    /**
     * 所有节点记录(Map<节点Id, 节点>)
     */
    private static final Map<String, Node<ProcessNode>> NODE_MAP = new ConcurrentHashMap<>();

    /**
     * 所有流程对应的节点记录(Map<流程Id, List<节点>>)
     */
    private static final Map<String, List<Node<ProcessNode>>> FLOW_ID_2_NODES = new ConcurrentHashMap<>();

    /**
     * 执行中流程的节点(List<节点>)
     */
    private static final InheritableThreadLocal<List<Node<ProcessNode>>> EXECUTING_NODE_MAP = new InheritableThreadLocal<>();

    /**
     * 根据id获取某一流程
     *
     * @param flowId 流程id
     * @return 流程
     */
    public static Flow<ProcessNode> getFlowById(String flowId) {
        // Passes as soon as any flow is registered. For an unknown id the node-list check below is
        // the one that throws IllegalStateException.
        Validate.validState(MapUtils.isNotEmpty(FLOW_MAP), "Please configure the flow [" + flowId + "] before use!");
        List<Node<ProcessNode>> nodes = FLOW_ID_2_NODES.get(flowId);
        Validate.validState(CollectionUtils.isNotEmpty(nodes), "Please configure the nodes of flow [" + flowId + "] before use!");
        // Set before returning so node lookups later on this thread resolve against this flow.
        EXECUTING_NODE_MAP.set(nodes);
        return FLOW_MAP.get(flowId);
    }

    /**
     * 根据节点id获取当前执行中流程的节点
     *
     * @param nodeId
     * @return
     */
    public static Node<ProcessNode> getExecutingNodeById(String nodeId) {
        // Linear scan returning the first node whose id matches. It falls through to null when the
        // thread has no list or no id matches.
        List<Node<ProcessNode>> nodes = EXECUTING_NODE_MAP.get();
        if (CollectionUtils.isNotEmpty(nodes)) {
            for (Node<ProcessNode> node : nodes) {
                if (node.getId().equals(nodeId)) {
                    return node;
                }
            }
        }
        log.error("nodes not empty ,can not find node ,nodeId :{}", nodeId);
        return null;
    }

    /**
     * 将流程信息进行刷新
     *
     * @param flow
     * @param nodes
     */
    public static void saveOrUpdate(Flow<ProcessNode> flow, List<Node<ProcessNode>> nodes) {
        FLOW_MAP.put(flow.getId(), flow);

        // Old node ids are removed first so nodes dropped from the flow stop showing in
        // containNode.
        List<Node<ProcessNode>> originNodes = FLOW_ID_2_NODES.get(flow.getId());
        if (CollectionUtils.isNotEmpty(originNodes)) {
            for (Node<ProcessNode> node : originNodes) {
                NODE_MAP.remove(node.getId());
            }
        }

        // nodes must not be null; a for-each over null throws NullPointerException after the flow
        // is already stored.
        for (Node<ProcessNode> node : nodes) {
            NODE_MAP.put(node.getId(), node);
        }

        // Stores the caller's list reference itself, so later changes to that list are seen here.
        FLOW_ID_2_NODES.put(flow.getId(), nodes);

    }

    /**
     * 是否包含该流程
     *
     * @param flowId
     * @return
     */
    public static boolean containFlow(String flowId) {
        return FLOW_MAP.containsKey(flowId);
    }

    /**
     * 是否包含该节点
     *
     * @param nodeId
     * @return
     */
    public static boolean containNode(String nodeId) {
        return NODE_MAP.containsKey(nodeId);
    }


}
