/*
 * Grants per-key locks by putting a marker into a shared in-memory cache. The check and the put
 * happen under the class monitor, so only one caller can see the key as absent. A caller that
 * finds the key taken sleeps and retries without holding the monitor, and releaseLock removes the
 * marker.
 */
package com.calnelor.janus.db.manager.lock;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.calnelor.apollo.utils.ErrorUtil;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JanusLocalLock implements IJanusLock{
    private static final Logger log = LoggerFactory.getLogger(JanusLocalLock.class);

    /**
     * Markers expire 10 seconds after being written, so a key that is never released becomes free
     * again then.
     */
    private static final Cache<String, String> LOCKCACHES =
            CacheBuilder.newBuilder().maximumSize(100000).expireAfterWrite(10, TimeUnit.SECONDS).build();
    /**获取不到锁时的自旋次数*/
    private static final int SPIN_TIMES = 20;
    @Override
    public boolean tryGetLock(String businessKey) {
        String value;
        synchronized(getClass()){
            //步骤1：查询缓存是否存在该锁
            value = LOCKCACHES.getIfPresent(businessKey);
            if(value == null){ // 如果数据不存在的话 则认为没有锁 直接插入
                LOCKCACHES.put(businessKey, businessKey);
                return true;
            }
        }
        try{
            // Twenty retries 500 ms apart span about 10 seconds, roughly the lifetime of a marker.
            for(int i = 0; i < SPIN_TIMES ; i++){
                Thread.sleep(500);
                synchronized(getClass()){
                    value = LOCKCACHES.getIfPresent(businessKey);
                    if(value == null){
                        LOCKCACHES.put(businessKey, businessKey);
                        return true;
                    }
                }
            }
        }catch (InterruptedException itExce){
            log.error(ErrorUtil.getStackMsg(itExce));
        }
        return false;
    }

    @Override
    public void releaseLock(String businessKey) {
        // 删除缓存
        LOCKCACHES.invalidate(businessKey);
    }
}
