// Stand-in for the apollo client library's com.calnelor.apollo.config.refresh.ConfigRefreshThread: one daemon thread
// that reloads each registered Config every few seconds, so an edited properties file takes effect without a restart.
package com.calnelor.apollo.config.refresh;

import com.calnelor.apollo.config.Config;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ConfigRefreshThread {

    private static final ConfigRefreshThread INSTANCE = new ConfigRefreshThread();

    private final Map<String, Config> configs = new ConcurrentHashMap<>();

    private ConfigRefreshThread() {
        ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "config-refresh");
            t.setDaemon(true);
            return t;
        });
        timer.scheduleWithFixedDelay(() -> configs.values().forEach(Config::load), 10, 10, TimeUnit.SECONDS);
    }

    public static ConfigRefreshThread getConfigRefreshThread() {
        return INSTANCE;
    }

    public void addRefreshConfig(String fileName, Config config) {
        configs.put(fileName, config);
    }
}
