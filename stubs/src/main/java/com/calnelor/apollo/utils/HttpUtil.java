// Stand-in for the apollo client library's com.calnelor.apollo.utils.HttpUtil: plain HTTP calls with
// Apache HttpClient that hand back the status and the body.
package com.calnelor.apollo.utils;

import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

public class HttpUtil {

    public static class ResponseCus {
        private final int status;
        private final String body;

        public ResponseCus(int status, String body) {
            this.status = status;
            this.body = body;
        }

        public int getStatus() {
            return status;
        }

        public String getBody() {
            return body;
        }
    }

    /**
     * POST 一个 JSON 报文, 返回状态码与报文体
     */
    public static ResponseCus doPostJsonEntire(String url, String json, Map<String, ?> headers, Map<String, ?> params)
            throws IOException {
        HttpPost post = new HttpPost(withParams(url, params));
        if (headers != null) {
            headers.forEach((k, v) -> post.setHeader(k, v == null ? "" : String.valueOf(v)));
        }
        if (json != null) {
            post.setEntity(new StringEntity(json, ContentType.APPLICATION_JSON));
        }
        try (CloseableHttpClient client = HttpClients.createDefault();
             CloseableHttpResponse response = client.execute(post)) {
            String body = response.getEntity() == null ? null
                    : EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8);
            return new ResponseCus(response.getStatusLine().getStatusCode(), body);
        }
    }

    /**
     * POST 一个 JSON 报文, 返回报文体 (015 SellerInvoiceSyncEvent 凯德星回写)
     */
    public static String doPostJson(String url, String json) throws IOException {
        return doPostJsonEntire(url, json, null, null).getBody();
    }

    private static String withParams(String url, Map<String, ?> params) throws IOException {
        if (params == null || params.isEmpty()) {
            return url;
        }
        try {
            URIBuilder builder = new URIBuilder(url);
            params.forEach((k, v) -> builder.addParameter(k, v == null ? "" : String.valueOf(v)));
            return builder.build().toString();
        } catch (URISyntaxException e) {
            throw new IOException(e);
        }
    }
}
