/*
 * Single hook through which callers hand DingTalkRobot.send a ready robot send request.
 */
package com.calnelor.janus.bi.commons.dingtalk;

import com.dingtalk.api.request.OapiRobotSendRequest;

/**
 * 发送钉钉消息请求
 *
 */
public interface DingTalkRequest {

    OapiRobotSendRequest getRequest();
}
