/*
 * Keeps upstream action names in a string map under two fixed keys, reading and writing them
 * through the inherited HashMap. Other keys put on the map directly are kept, but no accessor
 * reads them.
 */
package com.calnelor.janus.bridgehead.core.config;

import java.util.HashMap;

/**
 * 上游action配置定义
 *
 */
public class ActionConfig extends HashMap<String, String> {
    private static final String ACTION_CONFIG = "config";
    private static final String ACTION_UPLOAD_PROJECT_INFO = "uploadProjectInfo";


    /**
     * Returns null until setConfig has stored a value, because HashMap.get yields null for an
     * absent key.
     */
    public String getConfig() {
        return super.get(ACTION_CONFIG);
    }

    public String getUploadProjectInfo() {
        return super.get(ACTION_UPLOAD_PROJECT_INFO);
    }

    public void setUploadProjectInfo(String action) {
        super.put(ACTION_UPLOAD_PROJECT_INFO, action);
    }

    public void setConfig(String action) {
        super.put(ACTION_CONFIG, action);
    }
}
