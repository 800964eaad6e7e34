/*
 * Carries the result of running a message through the processor chain; traceStatus starts at 0 and
 * the timing map starts empty, and Lombok generates the accessors.
 */
package com.calnelor.janus.message.portal.processor.io;

import com.calnelor.janus.message.entity.Message;
import lombok.Data;

import java.util.HashMap;
import java.util.Map;

/**
 * 消息流数据处理结果（流程结果）
 */
@Data
public class Output {
    private Input input; //消息处理链入口数据
    private Message processedMessage;//消息处理链出口消息
    private Integer traceStatus = 0;//消息流处理过程中的trace状态，替换原input中的原始trace状态
    private boolean flowDone = false;//消息处理链最终的处理结果状态：true强制结束，false非强制结束（最终处理结束）
    private Map<String, Long> elapsed = new HashMap<>(); //各业务执行耗时
}
