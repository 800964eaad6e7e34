/*
 * Registers a Spring handler for the key uploadSynTBAction that copies the key's value into the
 * shared HttpConfig bean; its empty-value hook changes nothing.
 */
package com.calnelor.janus.dbsyn.init;

import com.calnelor.janus.bridgehead.core.config.ConfigHandler;
import com.calnelor.janus.bridgehead.core.config.HttpConfig;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

/**
 * Order 0 places this handler before higher-ordered ConfigHandler beans wherever Spring sorts
 * them.
 */
@Component
@Order(0)
public class UploadTBConfigHandler implements ConfigHandler {

    private static final Logger log = LoggerFactory.getLogger(UploadTBConfigHandler.class);

    @Autowired
    private HttpConfig httpConfig;

    @Override
    public String getConfigKey() {
        return "uploadSynTBAction";
    }

    @Override
    public void doHandler(String value) {
        // The value goes in unchanged, without trimming or validation.
        httpConfig.setUploadSynTBAction(value);
    }

    /**
     * Leaves the upload action already held in HttpConfig as it is.
     */
    @Override
    public void nullValueHandler() {

    }
}
