// Stand-in for the apollo client library's com.calnelor.apollo.pool.thread.ApolloThread,
// a copy of 041_portal's com.calnelor.janus.message.portal.thread.ApolloThread.
package com.calnelor.apollo.pool.thread;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 可手动终止的线程
 */
public abstract class ApolloThread implements Callable {

    private String threadName;

    private final AtomicBoolean isStoped = new AtomicBoolean(false);

    public void setThreadName(String threadName) {
        this.threadName = threadName;
    }

    public String getThreadName() {
        return threadName;
    }

    public void stop() {
        this.isStoped.set(true);
    }

    public boolean isDead() {
        return isStoped.get();
    }

    public void recycle() {
        this.isStoped.set(false);
    }

    /**
     * 线程被移除时的回调 (子类按需覆盖)
     */
    public void removeListener() {
    }

    /**
     * 某个服务的监听被移除时的回调 (子类按需覆盖)
     */
    public void removeListener(String requestName) {
    }
}
