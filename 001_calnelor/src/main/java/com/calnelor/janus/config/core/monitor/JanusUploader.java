package com.calnelor.janus.config.core.monitor;

import com.calnelor.apollo.utils.HttpUtil;
import com.calnelor.apollo.utils.JacksonUtil;
import com.calnelor.janus.config.core.config.HttpConfig;

import java.util.HashMap;
import java.util.Map;

import lombok.Data;
import lombok.extern.slf4j.Slf4j;

/**
 * 上传到 janus 网关: 超大报文存 ObjectService, 返回对象 key
 */
@Slf4j
@Data
public class JanusUploader {

    private HttpConfig httpConfig;

    /**
     * 网关上 ObjectService 上传的 action
     */
    private String objectServiceAction;

    /**
     * @return ObjectService 的对象 key, 失败时为 null
     */
    public String upload2ObjectService(String content, String payLoadId) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Authentication", httpConfig.getAuthentication());
        headers.put("action", objectServiceAction);
        headers.put("serialNo", payLoadId);
        try {
            HttpUtil.ResponseCus resp = HttpUtil.doPostJsonEntire(httpConfig.getUrl(), content, headers, null);
            if (resp.getStatus() == 200 && resp.getBody() != null) {
                Map<?, ?> body = JacksonUtil.getInstance().fromJson(resp.getBody(), Map.class);
                if (body != null && "1".equals(String.valueOf(body.get("code")))) {
                    return String.valueOf(body.get("result"));
                }
            }
            log.error("上传ObjectService失败 payLoadId:{} status:{} body:{}", payLoadId, resp.getStatus(), resp.getBody());
        } catch (Exception e) {
            log.error("上传ObjectService异常 payLoadId:{}", payLoadId, e);
        }
        return null;
    }
}
