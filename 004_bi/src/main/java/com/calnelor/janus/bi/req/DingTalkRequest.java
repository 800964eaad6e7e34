/*
 * Implementations supply a prepared DingTalk robot send request.
 */
package com.calnelor.janus.bi.req;

import com.dingtalk.api.request.OapiRobotSendRequest;

public interface DingTalkRequest {
	OapiRobotSendRequest getRequest();
}
