// Stand-in for the apollo client library's com.calnelor.apollo.config.ClientConfig: the client's settings file,
// `client.properties` on the classpath unless the system property `apollo.client.config` names another file.
package com.calnelor.apollo.config;

public class ClientConfig extends Config {

    public static final String CONFIG_FILE_PROPERTY = "apollo.client.config";

    private static volatile ClientConfig config;

    private ClientConfig(String fileName) {
        super(fileName);
    }

    public static ClientConfig getConfig() {
        if (config == null) {
            synchronized (ClientConfig.class) {
                if (config == null) {
                    config = new ClientConfig(System.getProperty(CONFIG_FILE_PROPERTY, "client.properties"));
                }
            }
        }
        return config;
    }
}
