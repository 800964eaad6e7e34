/*
 * Forwards each of the two request models to a remote HTTP endpoint. The model is serialized to
 * JSON with the shared Jackson helper and posted through the shared HTTP client to the URL
 * configured under janus.action followed by the method name. The reply text is logged. Both
 * methods follow the same steps and keep no state between calls, and any failure in serializing or
 * posting is logged and rethrown unchecked.
 */
package com.calnelor.janus.bridgehead.integration.service.impl;

import com.calnelor.apollo.client.http.HttpClientFactory;
import com.calnelor.apollo.utils.JacksonUtil;
import com.calnelor.janus.bridgehead.integration.config.UrlsConfig;
import com.calnelor.janus.bridgehead.integration.model.InfoRequestejgaorre;
import com.calnelor.janus.bridgehead.integration.model.InfoRequestfsiulcgd;
import com.calnelor.janus.bridgehead.integration.service.IJanusService;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class JanusServiceImpl implements IJanusService {

    private static final Logger log = LoggerFactory.getLogger(JanusServiceImpl.class);

    private static final String[] EXCLUDE_HEAD_KEY = new String[]{"CONTENT-TYPE", "HOST", "ACCEPT", "ACCEPT-ENCODING", "CONNECTION", "CONTENT-LENGTH"};


    @Override
    public Object fwoakrsl(InfoRequestejgaorre info, HttpServletRequest request, HttpServletResponse response) {
        Map<String, String> paramQueryHeader = new HashMap<>();
        Map<String, String> headersMap = new HashMap<>();
        try {
            String body = "{}";
            body = JacksonUtil.getInstance().toJson(info);
            // The property key must match the action name in the interface comment, since the URL
            // comes only from UrlsConfig at call time.
            String result = HttpClientFactory.getHttpClientFactory().post(UrlsConfig.getConfig().getProperty("janus.action.fwoakrsl"), paramQueryHeader, body, null);
            log.info("调用接口结束：{}", result);
        } catch (Exception ex) {
            log.error("调用接口异常", ex);
            // Wrapping keeps the original cause while letting the method throw without declaring
            // checked exceptions, so callers see any failure as this runtime exception.
            throw new IllegalStateException("调用接口异常", ex);
        }
        // Callers receive a new plain Object, not the remote reply, which is only written to the
        // log above.
        return new Object();
    }

    @Override
    public Object dgmcxgmm(InfoRequestfsiulcgd info, HttpServletRequest request, HttpServletResponse response) {
        Map<String, String> paramQueryHeader = new HashMap<>();
        Map<String, String> headersMap = new HashMap<>();
        try {
            String body = "{}";
            body = JacksonUtil.getInstance().toJson(info);
            // Same flow as fwoakrsl, differing only in the model type and the
            // janus.action.dgmcxgmm key.
            String result = HttpClientFactory.getHttpClientFactory().post(UrlsConfig.getConfig().getProperty("janus.action.dgmcxgmm"), paramQueryHeader, body, null);
            log.info("调用接口结束：{}", result);
        } catch (Exception ex) {
            log.error("调用接口异常", ex);
            throw new IllegalStateException("调用接口异常", ex);
        }
        return new Object();
    }

}
