/*
 * Runnable that keeps asking the re-pull service to handle sent messages that have had no
 * feedback, then sleeps for a configured number of minutes before the next pass. Errors from the
 * re-pull are logged with their stack text and never end the loop.
 */
package com.calnelor.janus.message.portal.handler;

import com.calnelor.apollo.utils.ErrorUtil;
import com.calnelor.janus.message.localCache.ThresholdConfigCache;
import com.calnelor.janus.message.portal.service.impl.TempFeedbackMessageRePullServiceImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/*
    超过一定时间未反馈,已发送的:重拉*/
@Component
public class TempFeedbackMessageRePushRedisHandler implements Runnable {

    private static final Logger log = LoggerFactory.getLogger(TempFeedbackMessageRePushRedisHandler.class);

    @Autowired
    private TempFeedbackMessageRePullServiceImpl rePullService;

    @Override
    public void run() {

        while (true) {
            String code = "re_pull_not_feedback_interval";
            try {
                rePullService.rePullMessageNotFeedBack();
            } catch (Exception ex) {
                String errorMess = "定时拉取超时未反馈消息异常:[" + ErrorUtil.getStackMsg(ex) + "]\n";
                log.error(errorMess);
            } finally {
                // The sleep sits in finally, so a failed pass waits the same interval as a
                // successful one.
                try {
                    // Reads the interval in minutes for this config code from
                    // ThresholdConfigCache, and zero or negative falls back to 10. For example, 5
                    // gives 5 * 60 * 1000 = 300000 ms.
                    long minutes = ThresholdConfigCache.getValue(code).longValue() <= 0 ? 10 : ThresholdConfigCache.getValue(code).longValue();
                    long milliseconds = minutes * 60 * 1000;
                    Thread.sleep(milliseconds);
                } catch (InterruptedException e) {
                    log.error("定时拉取消息异常", e);
                }
            }
        }
    }
}
