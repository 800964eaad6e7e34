/*
 * Spring scheduled jobs that log their start time and trigger settlement uploads through
 * SettlementService, one every two hours and one once a day.
 */
package com.calnelor.janus.jjinn.scheduledtasks;

import com.calnelor.janus.jjinn.service.settlement.SettlementService;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
public class ScheduledTasks {

    private static final Logger logger = LoggerFactory.getLogger(ScheduledTasks.class);

    @Autowired
    private SettlementService settlementService;


    /**
     * fixedRate is in milliseconds: 2 * 3600 * 1000 = 7,200,000 ms, so runs start two hours apart.
     */
    @Scheduled(fixedRate = 2 * 3600 * 1000)
    public void reportCurrentTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
        logger.info("定时任务启动: 现在时间 {}", dateFormat.format(new Date()));

        settlementService.settlementUpload();
    }

    /**
     * Cron fields begin with second, minute, hour, so this fires at 15:00:00 every day in the
     * server's default time zone.
     */
    @Scheduled(cron  = "0 0 15 * * ?")
    public void sendSettlementEbs() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
        logger.info("EBS结算单定时任务启动: 现在时间 {}", dateFormat.format(new Date()));
        settlementService.settlementUploadEbs();
    }

}
