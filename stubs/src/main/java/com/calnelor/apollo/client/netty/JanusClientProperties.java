// Stand-in for the apollo client library's com.calnelor.apollo.client.netty.JanusClientProperties:
// the client's settings (client.properties) looked up with a default.
package com.calnelor.apollo.client.netty;

import com.calnelor.apollo.config.ClientConfig;

public class JanusClientProperties {

    public static Object getVal(String key, Object defaultValue) {
        String value = ClientConfig.getConfig().getProperty(key);
        return value == null ? defaultValue : value;
    }
}
