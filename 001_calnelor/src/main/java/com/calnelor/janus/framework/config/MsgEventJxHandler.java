/*
 * Parses the msgEventJx config body into a list of entries. For each request name, it puts a new
 * JxEventHandler into the cache it shares with MsgEventCusHandler, and chains whatever handler
 * that cache held before as the new handler's next handler.
 */
package com.calnelor.janus.framework.config;

import com.calnelor.apollo.utils.JacksonUtil;
import com.calnelor.janus.bridgehead.core.config.ConfigHandler;
import com.calnelor.janus.framework.dto.MsgEventJxDto;
import com.calnelor.janus.framework.event.handler.AbsEventHandler;
import com.calnelor.janus.framework.event.handler.JxEventHandler;

import java.util.List;
import java.util.Objects;

import org.apache.commons.collections.CollectionUtils;

/**
 * 处理msgEventJx配置，按请求名创建JxEventHandler，
 * 已有的事件处理器作为其下一个处理器
 */
public class MsgEventJxHandler implements ConfigHandler {

    private static final String MSG_CONFIG_KEY = "msgEventJx";

    @Override
    public String getConfigKey() {
        return MSG_CONFIG_KEY;
    }

    @Override
    public void doHandler(String body) {
        final List<MsgEventJxDto> msgEventConfigs =
                JacksonUtil.getInstance().fromJsonToList(body, MsgEventJxDto.class);
        // A null or empty parse result leaves the cache untouched.
        if (CollectionUtils.isNotEmpty(msgEventConfigs)) {
            msgEventConfigs.forEach(msgEventJxDto -> {
                final AbsEventHandler absEventHandler =
                        MsgEventCusHandler.EVENT_HANDLER_CACHE.get(msgEventJxDto.getRequestName());
                JxEventHandler jxEventHandler = new JxEventHandler(msgEventJxDto.getHandles());
                // With no cached handler, the new one has no next handler. Two entries with the
                // same request name chain the second onto the first.
                if (Objects.nonNull(absEventHandler)) {
                    jxEventHandler.setNextHandler(absEventHandler);
                }
                MsgEventCusHandler.EVENT_HANDLER_CACHE.put(msgEventJxDto.getRequestName(), jxEventHandler);
            });
        }
    }

}
