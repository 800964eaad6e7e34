/*
 * Holds the settings read from urls.properties as one lazily created shared instance. When that
 * instance is first built, it is registered with the config refresh thread so later reloads reach
 * it.
 */
package com.calnelor.janus.bridgehead.integration.config;

import com.calnelor.apollo.config.Config;
import com.calnelor.apollo.config.refresh.ConfigRefreshThread;

public class UrlsConfig extends Config {

    private static String configFile = "urls.properties";

    private static UrlsConfig config = null;

    private UrlsConfig(String configFile) {
        super(configFile);
    }

    public static UrlsConfig getConfig() {
        if (null == config) {
            synchronized (UrlsConfig.class) {
                config = new UrlsConfig(configFile);
                ConfigRefreshThread.getConfigRefreshThread().addRefreshConfig(configFile, config);
            }
        }
        return config;
    }
}
