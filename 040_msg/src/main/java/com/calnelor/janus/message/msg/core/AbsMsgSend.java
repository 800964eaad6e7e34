/*
 * Base class for per-channel message senders, with all of them kept in one static map keyed by
 * channel code. Constructing any subclass registers that instance under its getChannelCode()
 * value, so a caller can look up a sender by channel and use one of its send variants.
 */
package com.calnelor.janus.message.msg.core;

import com.calnelor.janus.message.common.dto.api.TemplateParamMappingRuleDTO;
import com.calnelor.janus.message.common.dto.sms.ChannelMsgDto;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 基于channel的通知渠道类
 * 请保证每一个实现类都正常继承
 */
public abstract class AbsMsgSend {

    static {
        // The field declared below has no initializer of its own, so this assignment made in the
        // static block stands.
        channel2MsgSend = new HashMap<>();
    }

    public AbsMsgSend(){
        // getChannelCode() runs before subclass field initializers, so it must not depend on
        // instance fields; a second sender with the same code replaces the first in the map.
        channel2MsgSend.put(this.getChannelCode(),this);
    }
    //发送消息(result是占位符的参数)
    public abstract void send(String result, String templateCode);

    //发送消息(result是占位符的参数)
    public abstract void send(String result, List<String> leadIds);

    //发送消息(参数是完整的消息)
    public abstract void send(ChannelMsgDto channelMsgDto, List<String> leadIds);

    //发送消息，按照对应的模板匹配替换内容
    public abstract void sendByTemplate(String appId,
            String msgIds,
            List<TemplateParamMappingRuleDTO> templateParamMappingRuleDTOList,
            List<String> leadIds);

    //获取channel code 渠道标识
    public abstract String getChannelCode();

    //渠道-发送实现类 mapping 实现解藕
    public static Map<String, AbsMsgSend> channel2MsgSend;
}
