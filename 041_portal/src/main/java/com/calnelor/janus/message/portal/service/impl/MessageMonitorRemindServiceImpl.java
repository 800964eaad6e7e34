/*
 * Warns through an error log when a consumer application's backlog, read from a Redis counter,
 * reaches a configured threshold. The warning is throttled to at most once per 30 minutes per key.
 * The Redis throttle key stores the time before which no new warning is logged, not the time of
 * the last warning.
 */
package com.calnelor.janus.message.portal.service.impl;

import com.calnelor.apollo.utils.ErrorUtil;
import com.calnelor.janus.message.core.cache.XRedisCacheUtil.StringOps;
import com.calnelor.janus.message.localCache.ThresholdConfigCache;
import com.calnelor.janus.message.portal.constants.KafkaRedisKey;
import com.calnelor.janus.message.portal.service.MessageMonitorRemindService;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class MessageMonitorRemindServiceImpl implements MessageMonitorRemindService {

    private static final Logger log = LoggerFactory.getLogger(MessageMonitorRemindServiceImpl.class);


    /**
     * 发送kafka消息监控提醒
     * @param subAppKey 消费者应用key
     */
    @Override
    public void sendKafkaMessageMonitorRemind(String subAppKey) {
        try {
            // The threshold comes from the local config cache and is 20000 when unset. The backlog
            // count is read from the per-key db size key in Redis.
            long dbSizeLimit = ThresholdConfigCache.getValue("pull_message_size_on_db_limit", 20000L);
            String dbSizeKey = KafkaRedisKey.getDbSizeKey(subAppKey);
            String dbSize = StringOps.get(dbSizeKey);
            // No counter yet means there is nothing to report.
            if(StringUtils.isEmpty(dbSize)){
                return;
            }
            // A non-numeric counter makes parseInt throw, and the outer catch logs it.
            int dbSizeValue = Integer.parseInt(dbSize);
            // A count equal to the limit still warns: with limit 20000, a count of 20000 goes on
            // and 19999 returns.
            if(dbSizeValue < dbSizeLimit){
                return;
            }
            final String lastMonitorRemindTimeKey = KafkaRedisKey.getMonitorRemindTimeKey(subAppKey);
            String errorMess = "消费者应用["+subAppKey+"]已堆积kafka消息["+dbSizeValue+"]条，超过阈值["+dbSizeLimit+"]条\n";
            sendRemind(lastMonitorRemindTimeKey,errorMess);
        } catch (Exception ex) {
            String errorMess = "kafka消息监控提醒异常,subAppKey["+subAppKey+"],error:[" + ErrorUtil.getStackMsg(ex) + "]\n";
            log.error(errorMess);
        }
    }

    private void sendRemind(String lastMonitorRemindTimeKey,String errorMess){
        //1.检查上一次发送提醒时间，是否超过30分钟，
        long now = System.currentTimeMillis();
        // 30 * 60 * 1000 = 1,800,000 ms.
        final long monitorRemindTimeInterval = 30 * 60 * 1000; //锁定区间，距离上一次提醒时间，间隔多少毫秒
        String lastMonitorRemindTime = StringOps.get(lastMonitorRemindTimeKey);
        // A missing stored time is treated as 0, so the first warning for a key is always logged.
        long lastMonitorRemindTimeValue = 0;
        if(StringUtils.isNotEmpty(lastMonitorRemindTime)){
            lastMonitorRemindTimeValue = Long.parseLong(lastMonitorRemindTime);
        }
        // Example: at now = T the stored value becomes T + 1,800,000. A call at T + 10 minutes
        // sees a future time and logs nothing, while a call after T + 30 minutes logs again.
        if(lastMonitorRemindTimeValue < now){
            //重新设置锁定区间
            StringOps.set(lastMonitorRemindTimeKey,Long.toString(now + monitorRemindTimeInterval));
            //发送提醒
            log.error(errorMess);
        }
    }
}
