package com.calnelor.janus.message.portal.processor.io;

import com.calnelor.janus.message.entity.Message;

import lombok.Data;

/**
 * 消息流数据处理入口数据
 */
@Data
public class Input {
    private Message message;//待处理消息
    private String subAppKey;//订阅方appKey
    private String receipt;//消息回执
}
