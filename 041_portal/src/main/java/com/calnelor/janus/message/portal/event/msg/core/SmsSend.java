/*
 * Spring component that the base constructor registers in AbsMsgSend.channel2MsgSend; its send and
 * sendByTemplate overrides have empty bodies and return without side effects.
 */
package com.calnelor.janus.message.portal.event.msg.core;

import com.calnelor.janus.message.common.dto.api.TemplateParamMappingRuleDTO;
import com.calnelor.janus.message.common.dto.sms.ChannelMsgDto;

import java.util.List;

import org.springframework.stereotype.Component;

/**
 * 短信消息发送
 */
@Component
public class SmsSend extends AbsMsgSend {
    @Override
    public void send(String content, String to) {

    }

    @Override
    public void send(String content, List<String> tos) {

    }

    @Override
    public void send(ChannelMsgDto channelMsgDto, List<String> tos) {

    }

    @Override
    public void sendByTemplate(String templateId, String originMessage, List<TemplateParamMappingRuleDTO> templateParamMappingRuleDTOS, List<String> tos) {

    }

    /**
     * Null is the key this sender is stored under, and every shown sender shares it, so the last
     * one constructed stays in the map.
     */
    @Override
    public String getChannelCode() {
        return null;
    }
}
