/*
 * Grants a lock for a business key when a count lookup reports no record for it, and records the
 * key. Otherwise it polls the lookup again before giving up. The whole check, wait and record
 * sequence runs under the class monitor, so callers in this JVM go through it one at a time.
 */
package com.calnelor.janus.db.manager.lock;

import com.calnelor.apollo.utils.ErrorUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JanusDBLock implements IJanusLock {
    private static final Logger log = LoggerFactory.getLogger(JanusDBLock.class);

    /**获取不到锁时的自旋次数*/
    private static final int SPIN_TIMES = 10;
    @Override
    public boolean tryGetLock(String businessKey) {
        synchronized(getClass()){
            //步骤1：查询业务表是否存在数据
            int count = findByLockKey(businessKey);
            if(count == 0){ // 如果数据不存在的话 则认为没有锁 直接插入
                putLockKey(businessKey);
                return true;
            }else{
                try{
                    // Ten polls 500 ms apart give up to about 5 seconds of waiting before false is
                    // returned.
                    for(int i = 0; i < SPIN_TIMES ; i++){
                        Thread.sleep(500);
                        count = findByLockKey(businessKey);
                        if(count == 0){
                            putLockKey(businessKey);
                            return true;
                        }
                    }
                }catch (InterruptedException itExce){
                    log.error(ErrorUtil.getStackMsg(itExce));
                }
            }
            return false;
        }
    }

    @Override
    public void releaseLock(String businessKey) {
    }

    private int findByLockKey(String key){
        return 0;
    }

    private void putLockKey(String key){
    }
}
