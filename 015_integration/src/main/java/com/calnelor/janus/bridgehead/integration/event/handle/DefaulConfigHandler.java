/*
 * A Spring ConfigHandler bean that reports "test0001" as its config key.
 */
package com.calnelor.janus.bridgehead.integration.event.handle;

import com.calnelor.janus.bridgehead.framework.config.ConfigHandler;

import org.springframework.stereotype.Component;

@Component
public class DefaulConfigHandler implements ConfigHandler {

    @Override
    public void doHandler(String value) {

    }

    @Override
    public String getConfigKey() {
        return "test0001";
    }
}
