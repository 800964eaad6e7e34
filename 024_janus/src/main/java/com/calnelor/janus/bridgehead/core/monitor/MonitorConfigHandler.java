package com.calnelor.janus.bridgehead.core.monitor;

import com.calnelor.janus.bridgehead.core.config.ConfigHandler;
import com.calnelor.janus.bridgehead.core.config.HttpConfig;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MonitorConfigHandler implements ConfigHandler {

    private static final String MONITOR_CONFIG_KEY = "monitorUploadAction";

    @Autowired
    private HttpConfig httpConfig;

    @Override
    public void doHandler(String body) {
        httpConfig.setMonitorUploadAction(body);
    }

    @Override
    public String getConfigKey() {
        return MONITOR_CONFIG_KEY;
    }
}
