/*
 * Base class for node executors, one subclass per node type. Each instance registers itself in a
 * shared static map under its node type when constructed. The caller sets a slot index, then calls
 * execute, which marks the current node on the slot, records a step, and times and logs the
 * subclass's process(). The slot index and current node live in per-instance inheritable
 * thread-locals, so setSlotIndex must run on the same thread, or on a parent thread before the
 * child is created, before execute or getSlot are used.
 */
package com.calnelor.janus.message.event.flow.core;

import com.calnelor.apollo.utils.JacksonUtil;
import com.calnelor.janus.message.common.enums.NodeTypeEnum;
import com.calnelor.janus.message.event.flow.core.data.Slot;
import com.calnelor.janus.message.event.flow.core.flow.CmpStep;
import com.calnelor.janus.message.event.flow.core.flow.Node;
import com.calnelor.janus.message.monitor.MonitorBus;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.time.StopWatch;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 节点执行抽象类
 *
 */
public abstract class AbsNodeExecutor {
    private static final Logger log = LoggerFactory.getLogger(AbsNodeExecutor.class);

    @Autowired
    MonitorBus monitorBus;

    /**
     * 私有，存放数据槽index（子线程会同步父线程）
     * 每次process的时候需要更新
     */
    private InheritableThreadLocal<Integer> slotIndexTL;

    /**
     * 私有，存放当前node（子线程会同步父线程）
     */
    private InheritableThreadLocal<Node> nodeTL;

    public AbsNodeExecutor(){
        // getNodeType runs here, before the subclass constructor body, so it must not depend on
        // subclass instance fields. A later executor with the same node type replaces the earlier
        // entry.
        nodeType2Executor.put(getNodeType(), this);
        slotIndexTL = new InheritableThreadLocal<>();
        nodeTL = new InheritableThreadLocal<>();
    }
    /**
     * key:nodeType,value:AbsNodeExecutor
     */
    public static Map<String, AbsNodeExecutor>  nodeType2Executor = new HashMap<>();

    /**
     * 执行本节点
     * @throws Exception
     */
    public void execute(Node node) throws Exception  {
        Slot slot = getSlot();
        slot.setCurrNodeId(node.getId());
        // Stored so process() can reach the node through getCurrNode.
        this.nodeTL.set(node);
        log.info("nodeId{}[{}]:[O]start component[{}],nodeJson[{}] execution",
                node.getId(), slot.getRequestId(), this.getClass().getSimpleName(), JacksonUtil.getInstance().toJson(node));
        // Node type is turned into its enum by code to tag the step.
        slot.addStep(new CmpStep(node.getId(), slot.getRequestId(), NodeTypeEnum.getByCode(this.getNodeType())));
        StopWatch stopWatch = new StopWatch();
        stopWatch.start();
        // If process throws, the timer and finish log are skipped and the exception goes to the
        // caller.
        this.process();
        stopWatch.stop();
        long timeSpent = stopWatch.getTime();
        log.info("[{}]:componnet[{}] finished in {} milliseconds",
                this.getSlotIndex(), this.getClass().getSimpleName(), timeSpent);
    }

    /**
     * 得到数据槽
     * @param <T>
     * @return
     */
    public <T extends Slot> T getSlot(){
        return SlotBus.getSlot(slotIndexTL.get());
    }

    /**
     * 得到数据槽index
     * @return
     */
    public Integer getSlotIndex(){
        return this.slotIndexTL.get();
    }

    /**
     * 获取节点类型
     * @return
     */
    abstract public String getNodeType();

    /**
     * 设置数据槽index
     * @param slotIndex
     * @return
     */
    public AbsNodeExecutor setSlotIndex(Integer slotIndex){
        // Returns this so calls can chain, e.g. setSlotIndex(i).execute(node).
        this.slotIndexTL.set(slotIndex);
        return this;
    }

    /**
     * 处理当前节点
     * @throws Exception
     */
    public abstract void process() throws Exception;

    public Node getCurrNode() {
        return nodeTL.get();
    }

    public void setCurrNode(Node node) {
        nodeTL.set(node);
    }
}
