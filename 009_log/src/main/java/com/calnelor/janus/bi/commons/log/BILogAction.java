/*
 * Pushes log beans onto a Redisson queue in Redis; LogSaveJob reads the same queue by this name
 * and writes the entries to the database.
 */
package com.calnelor.janus.bi.commons.log;

import javax.annotation.PostConstruct;

import org.redisson.api.RQueue;
import org.redisson.api.RedissonClient;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class BILogAction {

    @Autowired
    private RedissonClient redissonClient;

    private RQueue<BILogBean> rQueue = null;

    public static final String REDIS_QUEBN = "xforce_bi:quene2";

    @PostConstruct
    public void init() {
        // Needs the injected client, so it runs in PostConstruct, and recordLog works only after
        // it has run.
        rQueue = redissonClient.getQueue(REDIS_QUEBN);
    }

    public void recordLog(BILogBean BILogBeanDto) {
        rQueue.add(BILogBeanDto);
    }

}
