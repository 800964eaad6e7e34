/*
 * Runnable that refreshes the threshold configuration through refreshNotBroadcast every five
 * minutes, with no end. A failed refresh is logged with its stack text and tried again on the next
 * pass.
 */
package com.calnelor.janus.message.portal.handler;

import com.calnelor.apollo.utils.ErrorUtil;
import com.calnelor.janus.message.core.service.IThresholdConfigService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ThresholdConfigRefreshHandler implements Runnable {

    private static final Logger log = LoggerFactory.getLogger(ThresholdConfigRefreshHandler.class);

    @Autowired
    private IThresholdConfigService thresholdConfigService;

    @Override
    public void run() {

        while (true) {
            try {
                thresholdConfigService.refreshNotBroadcast();

            } catch (Exception ex) {
                String errorMess = "定时刷新阈值异常:[" + ErrorUtil.getStackMsg(ex) + "]\n";
                log.error(errorMess);
            } finally {
                // The sleep sits in finally, so a failed refresh still waits the fixed 5 * 60 *
                // 1000 = 300000 ms instead of retrying at once. An interrupt only cuts the current
                // wait short.
                try {
                    long milliseconds = 5 * 60 * 1000;
                    Thread.sleep(milliseconds);
                } catch (InterruptedException e) {
                    log.error("定时拉取kafka消息异常", e);
                }
            }
        }
    }
}
