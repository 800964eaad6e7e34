package com.calnelor.janus.message.portal.distribution;

import lombok.Data;

/**
 * Disruptor 环形队列中的消息分发事件
 */
@Data
public class MsgDistributionEvent {
    private MsgReSendEvent message;
}
