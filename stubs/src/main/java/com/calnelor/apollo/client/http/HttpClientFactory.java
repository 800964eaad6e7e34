// Stand-in for the apollo client library's com.calnelor.apollo.client.http.HttpClientFactory: the HTTP client
// through which the bridgehead calls the Janus HTTP gateway; one pooled Apache HttpClient, POST of a body with
// headers and query parameters, answering the response body (an error status is thrown).
package com.calnelor.apollo.client.http;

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

public class HttpClientFactory {

    private static final HttpClientFactory INSTANCE = new HttpClientFactory();

    private final CloseableHttpClient client = HttpClients.custom().setMaxConnTotal(50).setMaxConnPerRoute(20).build();

    public static HttpClientFactory getHttpClientFactory() {
        return INSTANCE;
    }

    public String post(String url, Map<String, String> headers, String body, Map<String, String> params) throws Exception {
        URIBuilder uri = new URIBuilder(url);
        if (params != null) {
            params.forEach(uri::addParameter);
        }
        HttpPost post = new HttpPost(uri.build());
        if (headers != null) {
            headers.forEach(post::setHeader);
        }
        if (body != null) {
            post.setEntity(new StringEntity(body, ContentType.APPLICATION_JSON));
        }
        try (CloseableHttpResponse response = client.execute(post)) {
            String result = response.getEntity() == null ? null
                    : EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8);
            int status = response.getStatusLine().getStatusCode();
            if (status >= 300) {
                throw new IOException("HTTP " + status + " " + url + ": " + result);
            }
            return result;
        }
    }
}
