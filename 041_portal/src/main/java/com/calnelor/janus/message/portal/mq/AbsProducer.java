package com.calnelor.janus.message.portal.mq;

import com.calnelor.janus.message.portal.mq.init.AbsXMQ;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbsProducer extends AbsXMQ implements XMQProducer {

    private static final Logger log = LoggerFactory.getLogger(AbsProducer.class);

    public static final String TAG_PRE = "MB_";
    public static final String TAG = "MB_%s";

    public static String appKeyToMessageTag(String appKey) {
        return String.format(TAG, appKey).toUpperCase();
    }

    public static String tagToAppKey(String tag) {
        if (tag.startsWith(TAG_PRE)) {
            return tag.substring(TAG_PRE.length(), tag.length());
        } else {
            return tag;
        }
    }
}
