// Stand-in for the apollo client library's com.calnelor.apollo.pool.thread.ApolloThreadPool:
// runs ApolloThreads in a cached pool and stops them all on shutDown().
package com.calnelor.apollo.pool.thread;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ApolloThreadPool {

    private static final Logger log = LoggerFactory.getLogger(ApolloThreadPool.class);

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

    /**
     * @param printLog 是否打印线程名
     * @return 未停止的线程名
     */
    public List<String> getAllAlivedThread(boolean printLog) {
        List<String> names = threads.values().stream().filter(t -> !t.isDead()).map(ApolloThread::getThreadName).collect(Collectors.toList());
        if (printLog) {
            log.info("alived apollo threads {}", names);
        }
        return names;
    }

    public ApolloThread getApolloThread(String threadName) {
        return threads.get(threadName);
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
