package com.calnelor.janus.db.manager.lock;

/**
 * A true from tryGetLock should be matched by a releaseLock on the same key.
 */
public interface IJanusLock {
    /**
     * 获取是否能执行操作
     * @param businessKey
     * @return
     */
    public boolean tryGetLock(String businessKey);

    /**
     * 释放锁
     * @param businessKey
     */
    public void releaseLock(String businessKey);
}
