/*
 * Spring component implementing XMQInit whose getMqType reports the self-hosted RocketMQ code from
 * MQTypeEnum, so it can be picked by that type.
 */
package com.calnelor.janus.message.portal.mq.init;

import com.calnelor.janus.message.common.enums.MQTypeEnum;

import java.util.Set;

import org.springframework.stereotype.Component;

@Component
public class SelfRocketMQInit implements XMQInit{

    @Override
    public String getMqType() {
        return MQTypeEnum.SELF_ROCKET_MQ.getCode();
    }

    @Override
    public void init(MqInfo mqInfo, Set<String> subOfAppKeys, Set<String> matchSubAppKeys) {
    }

}
