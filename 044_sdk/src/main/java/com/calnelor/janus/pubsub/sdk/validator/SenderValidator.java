package com.calnelor.janus.pubsub.sdk.validator;

import com.calnelor.janus.pubsub.sdk.msg.SealedMessage;

import org.apache.commons.lang3.StringUtils;

/**
 * 发送消息校验: 要有服务名和内容; 没有标签的消息以服务名为标签.
 */
public class SenderValidator {

    public static boolean validatorAndAddTag(SealedMessage sealedMessage) {
        if (sealedMessage == null || sealedMessage.getHeader() == null || sealedMessage.getPayload() == null
            || StringUtils.isBlank(sealedMessage.getHeader().getRequestName()) || sealedMessage.getPayload().getObj() == null) {
            return false;
        }
        if (StringUtils.isBlank(sealedMessage.getHeader().getOthers().get(SealedMessage.OTHERS_KEY_TAG))) {
            sealedMessage.getHeader().getOthers().put(SealedMessage.OTHERS_KEY_TAG, sealedMessage.getHeader().getRequestName());
        }
        return true;
    }
}
