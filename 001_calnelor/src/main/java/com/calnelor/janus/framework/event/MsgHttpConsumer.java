package com.calnelor.janus.framework.event;

import com.calnelor.apollo.config.ClientConfig;

/**
 * http 拉取消息模式: client.properties 中 msg.http.pull=true 时不建 TCP 连接, 消息经 http 拉取
 */
public class MsgHttpConsumer {

    public static boolean isPullMsg() {
        return Boolean.parseBoolean(ClientConfig.getConfig().getProperty("msg.http.pull"));
    }
}
