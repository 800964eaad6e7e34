/*
 * Lets each message type supply the SDK request that DingTalkRobot.send executes.
 */
package com.calnelor.janus.commons.dingtalk;

import com.dingtalk.api.request.OapiRobotSendRequest;

public interface DingTalkRequest {
    public OapiRobotSendRequest getRequest();
}
