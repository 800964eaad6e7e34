/*
 * Declarative Forest client for the message bus scheduled-task endpoints: each no-argument method
 * sends a GET to a path under the messageBusApiAddress property and discards the response body.
 */
package com.calnelor.janus.message.core.restservice;

import com.dtflys.forest.annotation.BaseRequest;
import com.dtflys.forest.annotation.Get;

/**
 * @description: message bus client
 **/
@BaseRequest(baseURL = "${messageBusApiAddress}")
public interface IMessageBusApiService {


    /**
     * Forest timeouts are in milliseconds, so each of these calls gives up after two seconds.
     */
    @Get(url = "/global/mb/v1/scheduled-tasks/publish-delay-message", timeout = 2000)
    void publishDelayMessage();

    @Get(url = "/global/mb/v1/scheduled-tasks/move-not-send-delay-message", timeout = 2000)
    void moveNotSentDelayMessage();

    @Get(url = "/global/mb/v1/scheduled-tasks/cleanup-sent-delay-message", timeout = 2000)
    void cleanupSentDelayMessage();

    @Get(url = "/global/mb/v1/scheduled-tasks/cleanup-schedule-history", timeout = 2000)
    void cleanupScheduleHistory();


}
