/*
 * A Spring component subclass of AbsMsgSend; each of its send overloads and sendByTemplate has an
 * empty body, so calls return at once with no effect.
 */
package com.calnelor.janus.message.msg.core;

import com.calnelor.janus.message.common.dto.api.TemplateParamMappingRuleDTO;
import com.calnelor.janus.message.common.dto.sms.ChannelMsgDto;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class RocketMQSend extends AbsMsgSend {
    @Override
    public void send(String result, String templateCode) {

    }

    @Override
    public void send(String result, List<String> leadIds) {

    }

    @Override
    public void send(ChannelMsgDto channelMsgDto, List<String> leadIds) {

    }

    @Override
    public void sendByTemplate(String appId, String msgIds, List<TemplateParamMappingRuleDTO> templateParamMappingRuleDTOList, List<String> leadIds) {

    }

    @Override
    public String getChannelCode() {
        // The base constructor stores this instance under whatever this returns, here the null
        // key, shared with the other senders that return null.
        return null;
    }
}
