/*
 * Base class for channel senders: each instance registers itself in the static channel2MsgSend
 * map, keyed by its getChannelCode value, when it is constructed.
 */
package com.calnelor.janus.message.portal.event.msg.core;

import com.calnelor.janus.message.common.dto.api.TemplateParamMappingRuleDTO;
import com.calnelor.janus.message.common.dto.sms.ChannelMsgDto;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发送消息
 */
public abstract class AbsMsgSend {

    public AbsMsgSend(){
        // getChannelCode runs here before the subclass constructor body, so it must not depend on
        // subclass fields; a repeated code replaces the earlier sender in the map.
        channel2MsgSend.put(getChannelCode(),this);
    }

    public abstract void send(String content, String to);
    public abstract void send(String content, List<String> tos);
    public abstract String getChannelCode();
    public abstract void send(ChannelMsgDto channelMsgDto, List<String> tos);
    public abstract void sendByTemplate(String templateId, String originMessage, List<TemplateParamMappingRuleDTO> templateParamMappingRuleDTOS, List<String> tos);
    public static Map<String,AbsMsgSend> channel2MsgSend = new HashMap<>();

}
