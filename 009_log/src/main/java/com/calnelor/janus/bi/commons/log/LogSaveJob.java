/*
 * Drains the shared log queue and writes its entries to the database in batches of at most 100
 * rows per insert.
 */
package com.calnelor.janus.bi.commons.log;

import com.calnelor.janus.bi.commons.log.dao.LogDao;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.redisson.api.RQueue;
import org.redisson.api.RedissonClient;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
public class LogSaveJob {
    @Autowired
    private LogDao logDao;

    @Autowired
    private RedissonClient redissonClient;

    /**
     * 从队列中取出日志，每100条批量写入一次
     */
    @Scheduled(fixedDelay = 60L)
    public void saveLog() throws IOException {
        List<BILogBean> logDtoList = new ArrayList<>();
        RQueue<BILogBean> rQueue = redissonClient.getQueue(BILogAction.REDIS_QUEBN);
        BILogBean biLogBean = rQueue.poll();
        // Loops until poll returns null, so entries added during the run are taken too.
        while (biLogBean != null) {
            logDtoList.add(biLogBean);
            if (logDtoList.size() >= 100) {
                logDao.insertLogRecord(logDtoList);
                logDtoList.clear();
            }
            biLogBean = rQueue.poll();
        }
        // Flushes the remainder and skips the call when nothing is left; for 250 entries the
        // inserts are 100, 100, then 50 here.
        if (logDtoList.size() > 0) {
            logDao.insertLogRecord(logDtoList);
            logDtoList.clear();
        }
    }
}
