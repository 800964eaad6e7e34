/*
 * Turns a table's sync config into a batch handler, first filling in defaults from the system HTTP
 * settings. Only the API deal type is handled: any other value leaves the handler null, and a null
 * deal type makes the string switch throw NullPointerException.
 */
package com.calnelor.janus.dbsyn.handle;

import com.calnelor.janus.bridgehead.core.config.HttpConfig;
import com.calnelor.janus.dbsyn.config.TbSynConfig;

import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 根据同步配置创建数据处理器
 */
@Component
public class DataHandlerFactory {
    private static final Logger log = LoggerFactory.getLogger(DataHandlerFactory.class);

    @Autowired
    private HttpConfig sysHttpConfig;

    public DataBatchHandler createHandler(TbSynConfig config) {
        DataBatchHandler dataHandler = null;
        switch (config.getDealType()) {
            case TbSynConfig.DEAL_TYPE_API:
                // When there is no host URL but an action is set, the call is routed to the system
                // Janus URL and an Authentication header is added, and both are written back into
                // the config itself.
                if(StringUtils.isBlank(config.getHostUrl())) {
                    if(StringUtils.isNotBlank(config.getAction())) {
                        config.setHostUrl(sysHttpConfig.getJanusUrl());
                        if(config.getHeaders() == null) {
                            config.setHeaders(new HashMap<String,String>());
                        }
                        config.getHeaders().put("Authentication", sysHttpConfig.getAuthentication());
                    }
                }
                // Returns null, with a warning logged, when the URL or the request method is still
                // blank.
                if(StringUtils.isNotBlank(config.getHostUrl()) && StringUtils.isNotBlank(config.getRequestMethod())) {
                    dataHandler = new HttpRequestDataHandler(config);
                }else {
                    log.warn("表 {} init dataHandler failed，url 或 requestmethod is null", config.getTbName());
                }
                break;
        }
        return dataHandler;
    }

}
