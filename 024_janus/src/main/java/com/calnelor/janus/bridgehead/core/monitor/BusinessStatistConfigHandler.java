/*
 * Spring component implementing ConfigHandler: it reports the key businessStaticsUploadAction and
 * copies any handled body into the injected, shared HttpConfig via setAcceptStatics.
 */
package com.calnelor.janus.bridgehead.core.monitor;

import com.calnelor.janus.bridgehead.core.config.ConfigHandler;
import com.calnelor.janus.bridgehead.core.config.HttpConfig;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class BusinessStatistConfigHandler implements ConfigHandler {

    private static final String MONITOR_CONFIG_KEY = "businessStaticsUploadAction";

    @Autowired
    private HttpConfig httpConfig;

    @Override
    public void doHandler(String body) {
        // The body is stored as-is, with no parsing or null check here.
        httpConfig.setAcceptStatics(body);
    }

    @Override
    public String getConfigKey() {
        return MONITOR_CONFIG_KEY;
    }
}
