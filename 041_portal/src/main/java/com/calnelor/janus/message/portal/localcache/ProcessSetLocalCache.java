/*
 * Builds two in-memory lookups from the valid process sets. One is a static map from subscription
 * tag id to process set ids; the other is each set's ordered node list, saved through ProcessFlow.
 * init reads the sets, gathers nodes from every Processable bean and registers the sorted flows.
 * Only then does it publish the new tag map, so getSet keeps reading the old map while a rebuild
 * runs.
 */
package com.calnelor.janus.message.portal.localcache;

import com.calnelor.janus.message.core.service.IProcessSetService;
import com.calnelor.janus.message.core.service.Processable;
import com.calnelor.janus.message.entity.BaseEntity;
import com.calnelor.janus.message.entity.ProcessNode;
import com.calnelor.janus.message.entity.ProcessSet;
import com.calnelor.janus.message.portal.processor.flow.ProcessFlow;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;

@Component
public class ProcessSetLocalCache {

    /**
     * Replaced as a whole by init rather than edited in place; because it is static, every
     * instance shares it.
     */
    public static Map<String, List<String>> SUB_TAG_ID_2_PROCESS_SET_IDS = new ConcurrentHashMap<>();

    @Resource
    private ApplicationContext applicationContext;
    @Resource
    private IProcessSetService processSetService;

    /**
     * Returns early when there is no valid process set, leaving the current tag map and registered
     * flows as they are. Each set needs a non-null subscription tag id, because groupingBy throws
     * NullPointerException on a null key.
     */
    public void init() throws Exception {
        Map<String, List<String>> SUB_TAG_ID_2_PROCESS_SET_IDS_TEMP = new ConcurrentHashMap<>();

        List<ProcessSet> processSets = processSetService.findValid();
        if (CollectionUtils.isEmpty(processSets)) {
            return;
        }

        Map<String, List<ProcessSet>> subTagId2ProcessSets = processSets.stream()
                .collect(Collectors.groupingBy(ProcessSet::getSubscriptionTagId));
        for (Map.Entry<String, List<ProcessSet>> entry : subTagId2ProcessSets.entrySet()) {
            List<String> processSetIds = entry.getValue()
                    .stream()
                    .map(BaseEntity::getId)
                    .collect(Collectors.toList());
            SUB_TAG_ID_2_PROCESS_SET_IDS_TEMP.put(entry.getKey(), processSetIds);
        }

        // Nodes come from every Processable bean. A node whose set id matches no valid set is
        // grouped here but never saved as a flow.
        Map<String, List<ProcessNode>> setId2ProcessNodesMap = groupByProcessSetId();
        // initialize process flow
        initializeProcessFlow(processSets, setId2ProcessNodesMap);

        // A single reference assignment at the end means readers see either the old complete map
        // or the new one.
        SUB_TAG_ID_2_PROCESS_SET_IDS = SUB_TAG_ID_2_PROCESS_SET_IDS_TEMP;
    }

    private Map<String, List<ProcessNode>> groupByProcessSetId() {
        // group by process set id
        Map<String, List<ProcessNode>> setId2ProcessNodesMap = new HashMap<>(16);
        // Each bean reports its own valid nodes. They are merged into one list per process set id,
        // in bean iteration order, and sorted later.
        Map<String, Processable> processorMap = applicationContext.getBeansOfType(Processable.class);
        for (Map.Entry<String, Processable> entry : processorMap.entrySet()) {
            List<ProcessNode> processNodes = entry.getValue().findValid();
            if (CollectionUtils.isEmpty(processNodes)) {
                continue;
            }
            for (ProcessNode processNode : processNodes) {
                if (!setId2ProcessNodesMap.containsKey(processNode.getProcessSetId())) {
                    setId2ProcessNodesMap.put(processNode.getProcessSetId(), new ArrayList<>());
                }

                setId2ProcessNodesMap.get(processNode.getProcessSetId()).add(processNode);
            }
        }
        return setId2ProcessNodesMap;
    }

    private void initializeProcessFlow(List<ProcessSet> processSets,
                                       Map<String, List<ProcessNode>> setId2ProcessNodesMap) {
        // A set with no nodes is skipped, so no flow is saved for it.
        for (ProcessSet processSet : processSets) {
            List<ProcessNode> sortedProcessNodes = setId2ProcessNodesMap.get(processSet.getId());
            if (CollectionUtils.isEmpty(sortedProcessNodes)) {
                continue;
            }
            // Sorts in place by processSeq ascending before saving; for example, nodes with seq 3,
            // 1, 2 are saved as 1, 2, 3.
            sortedProcessNodes.sort(Comparator.comparing(ProcessNode::getProcessSeq));
            // save as flow nodes
            ProcessFlow.saveFlowNodes(processSet.getId(), sortedProcessNodes);
        }
    }

    /**
     * Returns null for a tag id that has no valid process set.
     */
    public List<String> getSet(String subTagId) {
        return SUB_TAG_ID_2_PROCESS_SET_IDS.get(subTagId);
    }
}
