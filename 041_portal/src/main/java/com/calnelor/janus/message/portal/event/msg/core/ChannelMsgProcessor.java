/*
 * Spring bean named channelMsgProcessor that caches channel settings per subscription code and
 * handles channel messages; as shown, process only prints the same line to standard output three
 * times.
 */
package com.calnelor.janus.message.portal.event.msg.core;

import com.calnelor.janus.message.common.dto.ResponseMessage;
import com.calnelor.janus.message.common.dto.api.EventChannelSettingDTO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 消息数据处理
 */
@Component("channelMsgProcessor")
public class ChannelMsgProcessor{

    private static final Logger log = LoggerFactory.getLogger(ChannelMsgProcessor.class);

    /**
     * 针对该事件需要被通知的渠道
     */
    Map<String,List<EventChannelSettingDTO>> subCode2ChannelSetting = new HashMap<>();

    @Autowired
    private ChannelMessageSend channelMessageSend;

    /**
     * 订阅类型与渠道配置的缓存
     */
    public void add(String subCode,List<EventChannelSettingDTO> eventChannelSettingDTOS) {
        // put replaces any earlier list for the same subCode, and the list is stored by reference,
        // so later changes the caller makes to it show through.
        subCode2ChannelSetting.put(subCode,eventChannelSettingDTOS);
    }



    /**
     * 处理渠道消息，目前仅输出提示
     */
    public void process(ResponseMessage message) throws Exception {
       System.out.println("发送渠道消息==============");
        System.out.println("发送渠道消息==============");
        System.out.println("发送渠道消息==============");

    }
}
