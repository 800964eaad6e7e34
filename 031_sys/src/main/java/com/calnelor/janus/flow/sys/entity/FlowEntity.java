/*
 * Holds a flow definition stored in t_janus_flow, with its nodes and links kept in lists that are
 * not columns, and converts that data between the editor shape, the storage shape and the runtime
 * Flow. fromVo2Entity resolves client-side node keys into ids. It stamps the flow id on nodes and
 * links, serialises each node's extra properties into nodeConfig, and drops nodes that no link
 * touches. fromEntity2Vo does the reverse for display by copying ids back into keys and from/to,
 * and by parsing nodeConfig into a map. fromEntity2Dto decodes each nodeConfig into a DTO for its
 * node type, and sortNode orders the nodes by following the links from a root.
 */
package com.calnelor.janus.flow.sys.entity;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.calnelor.apollo.core.utils.UniqIdUtils;
import com.calnelor.apollo.utils.JacksonUtil;
import com.calnelor.janus.commons.dto.BaseEntity;
import com.calnelor.janus.flow.core.entity.Flow;
import com.calnelor.janus.flow.core.entity.Node;
import com.calnelor.janus.flow.core.entity.dto.NodeConfigApiDto;
import com.calnelor.janus.flow.core.entity.dto.NodeConfigBranchDto;
import com.calnelor.janus.flow.core.entity.dto.NodeConfigCmplDto;
import com.calnelor.janus.flow.core.entity.dto.NodeConfigConcatDto;
import com.calnelor.janus.flow.core.entity.dto.NodeConfigEtlDto;
import com.calnelor.janus.flow.core.entity.dto.NodeConfigExtractDto;
import com.calnelor.janus.flow.core.entity.dto.NodeConfigStartDto;
import com.calnelor.janus.flow.core.enums.NodeTypeEnum;
import com.calnelor.janus.flow.logic.model.FieldMappingDto;
import com.calnelor.janus.flow.sys.entity.vo.BranchConditVO;
import com.calnelor.janus.flow.sys.exception.NodeNotFoundException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.validation.Valid;
import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

import lombok.Data;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Unknown JSON properties are ignored during deserialisation, so editor payloads that carry extra
 * fields still bind to this class.
 */
@Data
@TableName("t_janus_flow")
@JsonIgnoreProperties(ignoreUnknown = true)
public class FlowEntity extends BaseEntity {

    /**
     * Status codes are stored as strings, and a new instance starts at STATUS_INIT through the
     * field default below.
     */
    public static final String STATUS_INIT = "1";

    public static final String STATUS_PUBLISH = "2";

    /**
     * Type codes are stored in the type column; the type field defaults to "1", the same value as
     * TYPE_FLOW_ACTION.
     */
    public static final String TYPE_FLOW_ACTION = "1";

    public static final String TYPE_FLOW_API = "2";

    public static final String TYPE_DATA_LINK_API = "3";

    public static final String TYPE_DATA_LINK_ACTION = "4";

    public static final String TYPE_FLOW_LOCAL = "5";

    public static final String TYPE_FLOW_LOCAL_HTTP = "6";

    public static final String TYPE_FLOW_LOCAL_TASK = "7";

    public static final String TYPE_FLOW_LOCAL_MQ = "8";

    @NotBlank(message = "项目编号不能为空")
    private String projectId;

    private String name;

    /**
     * Not a column of t_janus_flow, so MyBatis-Plus leaves it out of inserts and selects.
     */
    @TableField(exist = false)
    private String version;

    private String boundApi;

    private String boundAction;

    private String status = STATUS_INIT;

    private String type = "1";

    @Valid
    @NotNull(message = "流程节点不能为空")
    @TableField(exist = false)
    private List<NodeEntity> nodeDataArray;

    /**
     * fromVo2Entity and the link helpers iterate this list without a null check, so it must be set
     * whenever nodeDataArray is non-empty.
     */
    @NotNull(message = "节点关系不能为空")
    @TableField(exist = false)
    private List<NodeMappingEntity> linkDataArray;

    private String cron;

    /**
     * Raw config string that fromEntity2Dto copies unchanged onto the runtime Flow.
     */
    private String config;

    /**
     * FlowVo 转 FlowEntity 用于数据的保存
     */
    public void fromVo2Entity() {
        // With no nodes the method returns at once, so a flow without an id also keeps its blank
        // id.
        if (CollectionUtils.isEmpty(nodeDataArray)) {
            return;
        }

        // The flow id has to exist before the loops below, because every node and every link
        // copies it as flowId.
        if (StringUtils.isBlank(getId())) {
            this.setId(UniqIdUtils.getInstance().getUniqID());
        }

        //所有节点都被处理到的集合
        Map<String, NodeEntity> succNodeMap = new HashMap<>();
        //为node设置唯一id
        for (NodeEntity node : nodeDataArray) {
            // Only nodes that have a key but no id get a fresh id; nodes saved earlier keep their
            // ids.
            if (StringUtils.isBlank(node.getId()) && StringUtils.isNotBlank(node.getKey())) {
                node.setId(UniqIdUtils.getInstance().getUniqID());
            }
            node.setFlowId(this.getId());
        }

        //node设置mapping的关联信息
        for (NodeEntity node : nodeDataArray) {
            // Resolves each link's from/to keys into node ids and fills only blank ids, so ids
            // from an earlier save survive. Example: with A (key k1, id 10), B (key k2, id 20) and
            // a link from k1 to k2, the link ends with lastNodeId 10 and nextNodeId 20.
            for (NodeMappingEntity nodeMapping : linkDataArray) {
                if (StringUtils.isBlank(nodeMapping.getLastNodeId()) && nodeMapping.getFrom().equals(node.getKey())) {
                    nodeMapping.setLastNodeId(node.getId());
                }
                if (StringUtils.isBlank(nodeMapping.getNextNodeId()) && nodeMapping.getTo().equals(node.getKey())) {
                    nodeMapping.setNextNodeId(node.getId());
                }
                nodeMapping.setFlowId(this.getId());
                // A node is recorded only when some link names it at either end; nodes left out of
                // succNodeMap disappear in the reassignment at the end of the method.
                if (node.getId().equals(nodeMapping.getNextNodeId()) || node.getId().equals(nodeMapping.getLastNodeId())) {
                    succNodeMap.put(node.getId(), node);
                }
            }
            // Nodes without extra properties keep whatever nodeConfig they already held.
            if (MapUtils.isNotEmpty(node.getExtendDtoPropeties())) {
                // nodeConfigs is reset to an empty list sized to the property count, and nothing
                // is added to it in this method.
                List<NodeConfigEntity> nodeConfigs = new ArrayList<>(node.getExtendDtoPropeties().size());
                node.setNodeConfigs(nodeConfigs);
                NodeTypeEnum nodeTypeEnum = NodeTypeEnum.getByCode(node.getNodeType());
                switch (nodeTypeEnum) {
                    case BRANCH:
                        // The generic value under "branchs" goes through a JSON round trip to
                        // become typed BranchConditVO objects.
                        List<BranchConditVO> branchConfigs = JacksonUtil.getInstance()
                                .fromJsonToList(JacksonUtil.getInstance().toJson(node.getExtendDtoPropeties().get("branchs")), BranchConditVO.class);
                        for (BranchConditVO branchConfig : branchConfigs) {
                            // Each condition's target is looked up by client key among all nodes
                            // of this flow, and an unknown key aborts the whole conversion with
                            // NodeNotFoundException.
                            NodeEntity nextNode = findByNodeKey(branchConfig.getNextNodeKey());
                            if (nextNode == null) {
                                throw new NodeNotFoundException(branchConfig.getNextNodeKey() + "下个节点未找到");
                            }
                            // nextNodeKey is also set to the id, which keeps it matching the keys
                            // that fromEntity2Vo later sets equal to the ids.
                            branchConfig.setNextNodeId(nextNode.getId());
                            branchConfig.setNextNodeKey(nextNode.getId());
                        }
                        // The typed list replaces the raw value, so the serialised nodeConfig
                        // carries the resolved ids.
                        node.getExtendDtoPropeties().put("branchs", branchConfigs);
                    default:
                        break;
                }
                // All extra properties, including a rewritten branch list, are stored as a single
                // JSON string.
                node.setNodeConfig(JacksonUtil.getInstance().toJson(node.getExtendDtoPropeties()));
            }
        }

        //把不需要存、解析掉的节点从结果中移除
        nodeDataArray = new ArrayList<>(succNodeMap.values());
    }

    /**
     * Linear search by client key that returns the first match or null; every node's key must be
     * non-null because equals is called on it.
     */
    private NodeEntity findByNodeKey(String key) {
        for (NodeEntity node : nodeDataArray) {
            if (node.getKey().equals(key)) {
                return node;
            }
        }
        return null;
    }

    //根据当前节点获取下个节点id
    private String getNextNodeId(NodeEntity nodeEntity) {
        //分支节点只存子节点
        if (NodeTypeEnum.BRANCH.getCode().equals(nodeEntity.getNodeType())) {
            return null;
        }
        // Returns the target of the first link that leaves this node, so a node with several
        // outgoing links yields only one successor. The result is null when the node has no
        // outgoing link.
        for (NodeMappingEntity nodeMap : linkDataArray) {
            if (nodeMap.getLastNodeId().equals(nodeEntity.getId())) {
                return nodeMap.getNextNodeId();
            }
        }
        return null;
    }

    /**
     * Keys become the stored ids, which lines them up with link from/to values and branch targets,
     * since those also hold ids. nodeConfig is parsed back into extendDtoPropeties and then
     * cleared together with nodeConfigs. Both lists must be non-null.
     */
    public void fromEntity2Vo() {
        for (NodeEntity node : nodeDataArray) {
            node.setKey(node.getId());
            if (StringUtils.isNotBlank(node.getNodeConfig())) {
                node.setExtendDtoPropeties(JacksonUtil.getInstance().fromJson(node.getNodeConfig(), Map.class));
            }
            node.setNodeConfig(null);
            node.setNodeConfigs(null);
        }
        for (NodeMappingEntity nodeMapping : linkDataArray) {
            nodeMapping.setFrom(nodeMapping.getLastNodeId());
            nodeMapping.setTo(nodeMapping.getNextNodeId());
        }

    }

    /**
     * Each node's nodeConfig JSON is parsed into a map and then turned, through a JSON round trip,
     * into the DTO class for its node type.
     */
    public Flow fromEntity2Dto() {
        List<Node> nodes = new ArrayList<>();

        for (NodeEntity nodeEntity : nodeDataArray) {
            NodeTypeEnum nodeTypeEnum = NodeTypeEnum.getByCode(nodeEntity.getNodeType());
            HashMap<String, Object> nodeConfigMap = getNodeProperties(nodeEntity);

            Node node = null;
            switch (nodeTypeEnum) {
                case BRANCH:
                    node = new Node(nodeEntity.getId(), this.getId(),
                            nodeEntity.getNodeName(), nodeEntity.getNodeType());
                    // A branch node with an empty config gets no config object, whereas a start
                    // node below gets an empty NodeConfigStartDto.
                    if (MapUtils.isNotEmpty(nodeConfigMap)) {
                        NodeConfigBranchDto branchDto = JacksonUtil.getInstance().fromJson(JacksonUtil.getInstance().toJson(nodeConfigMap), NodeConfigBranchDto.class);
                        node.setConfig(branchDto);
                    }
                    break;
                case START:
                    node = new Node(nodeEntity.getId(), this.getId(), nodeEntity.getNodeName(), nodeEntity.getNodeType());
                    NodeConfigStartDto configDto = new NodeConfigStartDto();
                    if (MapUtils.isNotEmpty(nodeConfigMap)) {
                        configDto = JacksonUtil.getInstance().fromJson(JacksonUtil.getInstance().toJson(nodeConfigMap), NodeConfigStartDto.class);
                    }
                    node.setConfig(configDto);
                    break;
                case API:
                    // Unlike branch and start, the map is converted here even when it is empty.
                    NodeConfigApiDto apiDto = JacksonUtil.getInstance().fromJson(JacksonUtil.getInstance().toJson(nodeConfigMap), NodeConfigApiDto.class);
                    // A retry block with no retry count gets retryTimes 1 and interval 1000L,
                    // which overwrites any interval already set in that case.
                    if (apiDto.getApiRetryDto() != null && apiDto.getApiRetryDto().getRetryTimes() == null) {
                        apiDto.getApiRetryDto().setRetryTimes(1);
                        apiDto.getApiRetryDto().setInterval(1000L);
                    }
                    node = new Node(nodeEntity.getId(), this.getId(), nodeEntity.getNodeName(), nodeEntity.getNodeType());
                    // When an action is set, action, Authentication and rpcType=http headers are
                    // appended after any configured headers, and uiaSign is added only if present.
                    // Authentication is added even when it is blank.
                    if (StringUtils.isNotBlank(apiDto.getAction())) {
                        if (apiDto.getHeaderKeys() == null) {
                            apiDto.setHeaderKeys(new ArrayList<>());
                        }
                        apiDto.getHeaderKeys().add(new FieldMappingDto("action", null, apiDto.getAction()));
                        apiDto.getHeaderKeys().add(new FieldMappingDto("Authentication", null, apiDto.getAuthentication()));
                        apiDto.getHeaderKeys().add(new FieldMappingDto("rpcType", null, "http"));
                        if (StringUtils.isNotBlank(apiDto.getUiaSign())) {
                            apiDto.getHeaderKeys().add(new FieldMappingDto("uiaSign", null, apiDto.getUiaSign()));
                        }
                    }
                    node.setConfig(apiDto);
                    break;
                case CMPL:
                    NodeConfigCmplDto cmplDto = JacksonUtil.getInstance().fromJson(JacksonUtil.getInstance().toJson(nodeConfigMap), NodeConfigCmplDto.class);
                    node = new Node(nodeEntity.getId(), this.getId(), nodeEntity.getNodeName(), nodeEntity.getNodeType());
                    node.setConfig(cmplDto);
                    break;
                case TRANSFORM:
                    NodeConfigEtlDto etDto = JacksonUtil.getInstance().fromJson(JacksonUtil.getInstance().toJson(nodeConfigMap), NodeConfigEtlDto.class);
                    node = new Node(nodeEntity.getId(), this.getId(), nodeEntity.getNodeName(), nodeEntity.getNodeType());
                    node.setConfig(etDto);
                    break;
                case EXTRACT:
                    NodeConfigExtractDto extractDto = JacksonUtil.getInstance().fromJson(JacksonUtil.getInstance().toJson(nodeConfigMap), NodeConfigExtractDto.class);
                    node = new Node(nodeEntity.getId(), this.getId(), nodeEntity.getNodeName(), nodeEntity.getNodeType());
                    node.setConfig(extractDto);
                    break;
                case BUILD_PARAM:
                    NodeConfigConcatDto concatDto = JacksonUtil.getInstance().fromJson(JacksonUtil.getInstance().toJson(nodeConfigMap), NodeConfigConcatDto.class);
                    node = new Node(nodeEntity.getId(), this.getId(), nodeEntity.getNodeName(), nodeEntity.getNodeType());
                    node.setConfig(concatDto);
                    break;
                // Node types without a dedicated DTO carry the parsed map itself as config.
                default:
                    node = new Node(nodeEntity.getId(), this.getId(), nodeEntity.getNodeName(), nodeEntity.getNodeType());
                    node.setConfig(nodeConfigMap);
                    break;
            }
            // The successor comes from the links and is null for branch nodes and for nodes with
            // no outgoing link.
            node.setNextNodeId(getNextNodeId(nodeEntity));
            node.setFigure(nodeEntity.getFigure());
            node.setLocation(nodeEntity.getLocation());
            node.setColor(nodeEntity.getLocation());
            node.setName(nodeEntity.getNodeName());
            nodes.add(node);
        }

        // The Flow keeps the nodes in nodeDataArray order.
        Flow flow = new Flow(this.getId(), this.getName(), nodes);
        flow.setConfig(this.getConfig());
        flow.setType(this.getType());
        return flow;
    }

    /**
     * Returns a mutable map that is empty when nodeConfig is blank, so callers can test it with
     * MapUtils.
     */
    private HashMap<String, Object> getNodeProperties(NodeEntity nodeEntity) {
        HashMap<String, Object> nodeConfigMap = new HashMap<>();
        if (StringUtils.isNotBlank(nodeEntity.getNodeConfig())) {
            nodeConfigMap = (HashMap) JacksonUtil.getInstance().fromJson(nodeEntity.getNodeConfig(), HashMap.class);
            return nodeConfigMap;
        }
        return nodeConfigMap;
    }

    /**
     * 节点排序方法
     */
    public List<NodeEntity> sortNode() {
        // Orders the nodes along a single chain: the root link supplies the first two nodes, and
        // each following link whose source is the last target adds one more. Example: links 2→3,
        // 1→2, 3→4 give root 1→2 and the order 1, 2, 3, 4. When ids repeat, the first node with
        // that id wins, and a link end missing from nodeDataArray adds a null entry.
        List<NodeEntity> sortedNodeList = new ArrayList<>();
        //节点id与实体映射
        Map<String, NodeEntity> nodeIdMap = nodeDataArray
                .stream().collect(Collectors.toMap(NodeEntity::getId, Function.identity(), (v1, v2) -> v1));
        //从linkDataArray中找到起始nodeEntity，放入List
        NodeMappingEntity rootMap = getRootNode(linkDataArray);
        sortedNodeList.add(nodeIdMap.get(rootMap.getLastNodeId()));
        sortedNodeList.add(nodeIdMap.get(rootMap.getNextNodeId()));
        //遍历linkDataArray，每次取List的最后一个元素在linkDataArray中找到下一节点，放入List中
        while ((rootMap = getNextNodeMap(rootMap, linkDataArray)) != null) {
            sortedNodeList.add(nodeIdMap.get(rootMap.getNextNodeId()));
        }

        return sortedNodeList;
    }

    /**
     * Starts at the first link and, on each of size−1 passes, moves back to a link that ends where
     * the current root starts, so a chain of n links unwinds fully. An empty list returns null.
     */
    private static NodeMappingEntity getRootNode(List<NodeMappingEntity> nmList) {
        NodeMappingEntity root = null;
        for (int i = 0; i < nmList.size(); i++) {
            if (i == 0) {
                root = nmList.get(0);
            } else {
                for (NodeMappingEntity nm : nmList) {
                    if (nm.getNextNodeId().equals(root.getLastNodeId())) {
                        root = nm;
                        break;
                    }
                }
            }
        }
        return root;
    }

    /**
     * Returns the first link that starts at lastNM's target, or null when lastNM ends the chain.
     */
    private static NodeMappingEntity getNextNodeMap(NodeMappingEntity lastNM, List<NodeMappingEntity> nmList) {
        for (NodeMappingEntity nm : nmList) {
            if (nm.getLastNodeId().equals(lastNM.getNextNodeId())) {
                return nm;
            }
        }
        return null;
    }
}
