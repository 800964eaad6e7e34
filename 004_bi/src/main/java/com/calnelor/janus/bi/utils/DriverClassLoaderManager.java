/*
 * Keeps one isolated class loader per driver location and counts how many users hold each. get
 * creates or reuses a loader and raises its count; remove lowers the count, and at zero closes the
 * loader and forgets it, so every get should be matched by one remove. Both methods are
 * synchronized on the single instance, and that lock guards the two static maps.
 */
package com.calnelor.janus.bi.utils;

import com.google.common.collect.Maps;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.Assert;

public class DriverClassLoaderManager {
    private static final Logger log = LoggerFactory.getLogger(DriverClassLoaderManager.class);

    private DriverClassLoaderManager() {}

    //静态工厂方法
    public static DriverClassLoaderManager getInstance() {
        if (INSTANCE == null) {
            synchronized (DriverClassLoaderManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new DriverClassLoaderManager();
                }
            }
        }
        return INSTANCE;
    }

    // 双检锁/双重校验锁（DCL，即 double-checked locking  ， 确保并发环境下实例唯一
    private volatile static DriverClassLoaderManager INSTANCE;

    /**
     * Keyed by the normalized URL path, so /a/b/../c.jar and /a/c.jar share one loader.
     */
    private static Map<String, URLClassLoader> classLoaderMap = Maps.newHashMap();

    // 管理类加载器的使用数量
    private static Map<String, Integer> counterMap = Maps.newHashMap();

    public synchronized URLClassLoader get(String driverPosition) throws MalformedURLException {
        URL extUrl = new File(driverPosition).toURI().normalize().toURL();
        String key = extUrl.getPath();
        if (!classLoaderMap.containsKey(key)) {
            // Existence is checked only when a new loader is created.
            Assert.isTrue(new File(driverPosition).exists(), "该驱动路径不存在 - " + driverPosition);
            // A null parent means classes load only from this location and the bootstrap classes,
            // not from the application classpath.
            URLClassLoader driverClassLoader = URLClassLoader.newInstance(new URL[]{extUrl}, null);
            classLoaderMap.put(key, driverClassLoader);
            log.info("第一次加载该驱动类加载器, 位置 - {}", driverPosition);
        }
        plusCounter(key);
        return classLoaderMap.get(key);
    }

    public synchronized void remove(String driverPosition) throws MalformedURLException {
        URL extUrl = new File(driverPosition).toURI().normalize().toURL();
        String key = extUrl.getPath();
        if (!classLoaderMap.containsKey(key)) {
            return ;
        }
        minusCounter(key);
        Integer count = counterMap.get(key);
        // Example: two get calls leave the count at 2. The first remove leaves 1 and the loader
        // stays open; the second reaches 0 and closes it.
        if (count <= 0) {
            URLClassLoader classLoader = classLoaderMap.get(key);
            if (classLoader != null) {
                try {
                    classLoader.close();
                } catch (IOException e) {
                    log.warn("关闭类加载器异常,位置 - {}", driverPosition);
                }
            }
            classLoaderMap.remove(key);
            counterMap.remove(key);
            log.info("已关闭该驱动类加载器, 位置 - {}", driverPosition);
        }
    }

    private void plusCounter(String key) {
        Integer count = counterMap.containsKey(key) ? counterMap.get(key) : 0;
        counterMap.put(key, count + 1);
    }

    private void minusCounter(String key) {
        Integer count = counterMap.containsKey(key) ? counterMap.get(key) : 0;
        counterMap.put(key, count - 1);
    }

    /**
     * Returns the live map itself, not a copy, and reads it outside any lock.
     */
    public Map<String, Integer> counter() {
        return counterMap;
    }
}
