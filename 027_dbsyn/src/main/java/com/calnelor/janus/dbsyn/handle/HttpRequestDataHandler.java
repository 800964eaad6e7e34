/*
 * Delivers rows by POSTing each one as a JSON body to a fixed URL, with fixed headers taken from a
 * sync config.
 */
package com.calnelor.janus.dbsyn.handle;

import com.calnelor.apollo.utils.HttpUtil;
import com.calnelor.apollo.utils.JacksonUtil;
import com.calnelor.janus.dbsyn.config.TbSynConfig;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HttpRequestDataHandler implements DataBatchHandler {
    private static final Logger log = LoggerFactory.getLogger(HttpRequestDataHandler.class);

    private String url;
    private String requestMethod;
    private Map<String, String> headers;


    public HttpRequestDataHandler(TbSynConfig tbSynConfig) {
        this.url = tbSynConfig.getHostUrl();
        this.requestMethod = tbSynConfig.getRequestMethod();
         // Copies the config's headers, so later changes to the config's map do not reach this
         // handler; a non-blank action is sent as an action header and replaces any header of that
         // name.
         this.headers = new HashMap<String, String>();
        if(MapUtils.isNotEmpty(tbSynConfig.getHeaders())) {
            this.headers.putAll(tbSynConfig.getHeaders());
        }
        if(StringUtils.isNotBlank(tbSynConfig.getAction())) {
            this.headers.put("action", tbSynConfig.getAction());
        }
    }


    public HttpRequestDataHandler() {

    }

    @Override
    public boolean doHandler(List<Map<String, Object>> datas) {
        if(CollectionUtils.isNotEmpty(datas)) {
            for(Map<String, Object> data : datas) {
                try {
                    HttpUtil.ResponseCus responseCus = HttpUtil.doPostJsonEntire(url,
                            JacksonUtil.getInstance().toJson(data), headers, null);
                    if (responseCus.getStatus() != 200) {
                        return false;
                    }
                }catch (IOException e) {
                    log.error("同步数据异常", e);
                    return false;
                }
            }
        }
        return true;
    }

}
