// Stand-in for the apollo client library's com.calnelor.apollo.pool.thread.ApolloThreadPool:
// runs ApolloThreads in a cached pool and stops them all on shutDown().
package com.calnelor.apollo.pool.thread;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ApolloThreadPool {

    private static volatile ApolloThreadPool instance;

    private final ExecutorService executor = Executors.newCachedThreadPool();

    private final Map<String, ApolloThread> threads = new ConcurrentHashMap<>();

    public static ApolloThreadPool getInstance() {
        if (instance == null) {
            synchronized (ApolloThreadPool.class) {
                if (instance == null) {
                    instance = new ApolloThreadPool();
                }
            }
        }
        return instance;
    }

    @SuppressWarnings("unchecked")
    public Future<Object> submit(ApolloThread apolloThread) {
        if (apolloThread.getThreadName() != null) {
            threads.put(apolloThread.getThreadName(), apolloThread);
        }
        return executor.submit((java.util.concurrent.Callable<Object>) apolloThread);
    }

    public void shutDown() {
        synchronized (ApolloThreadPool.class) {
            threads.values().forEach(ApolloThread::stop);
            threads.clear();
            executor.shutdownNow();
            instance = null;
        }
    }
}
