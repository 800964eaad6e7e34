package com.calnelor.janus.message.portal.event.msg.core;

import org.springframework.stereotype.Component;

/**
 * 渠道消息发送 (渠道发送器见 AbsMsgSend.channel2MsgSend)
 */
@Component
public class ChannelMessageSend {
}
