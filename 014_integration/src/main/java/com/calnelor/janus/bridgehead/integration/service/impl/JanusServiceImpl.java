/*
 * Relays incoming request bodies to remote endpoints through the shared HttpClientFactory client
 * and returns the raw reply text. Each method builds its own header map and looks up its target
 * URL in UrlsConfig under a key of the form janus.action.<operation>. It then posts the body and
 * logs the outcome. All five methods follow the same pattern and keep no state between calls. Only
 * userToken omits the uiaSign header; the other four send it.
 */
package com.calnelor.janus.bridgehead.integration.service.impl;

import com.calnelor.apollo.client.http.HttpClientFactory;
import com.calnelor.apollo.config.ClientConfig;
import com.calnelor.janus.bridgehead.integration.config.UrlsConfig;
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
    private final static Logger log = LoggerFactory.getLogger(JanusServiceImpl.class);

    // 请求头里面忽略的key值
    private final static String[] EXCLUDE_HEAD_KEY = {"CONTENT-TYPE", "HOST", "ACCEPT", "ACCEPT-ENCODING",
            "CONNECTION", "CONTENT-LENGTH"};

    /**
     * 请求获取token信息
     */
    @Override
    public Object userToken(String body, HttpServletRequest request, HttpServletResponse response) {
        // Only Accept-Encoding is sent here. This call carries no uiaSign header, unlike the other
        // four operations.
        Map<String,String> paramQueryHeader = new HashMap<>();
        paramQueryHeader.put("Accept-Encoding","deflate");
        String result = "";
        try {
            // The URL is read from configuration on every call. The final argument to post is
            // passed as null.
            result = HttpClientFactory.getHttpClientFactory().post(UrlsConfig
                    .getConfig().getProperty("janus.action.userToken"), paramQueryHeader,body,null);
            log.info("调用接口结束");
        } catch (Exception ex) {
            // Any exception is logged at info level and swallowed. The method then returns the
            // empty string it started with, so a failed call and an empty reply look the same to
            // the caller.
            log.info("调用接口异常",ex);
        }
        return result;
    }
    /**
     * 上传单据数据
     */
    @Override
    public Object uploadBill(String body, HttpServletRequest request, HttpServletResponse response) {
        Map<String,String> paramQueryHeader = new HashMap<>();
        paramQueryHeader.put("Accept-Encoding","deflate");
        // The signature is read from the ClientConfig property http.uiaSign on each call rather
        // than held in a field.
        paramQueryHeader.put("uiaSign", ClientConfig.getConfig().getProperty("http.uiaSign"));
        String result = "";
        try {
            result = HttpClientFactory.getHttpClientFactory().post(UrlsConfig
                    .getConfig().getProperty("janus.action.uploadBill"),paramQueryHeader,body,null);
            // The full reply body is written to the log after each successful call.
            log.info("调用接口结束：{}",result);
        } catch (Exception ex) {
            log.info("调用接口异常",ex);
        }
        // Returns "" when the post throws, otherwise the reply text exactly as received.
        return result;
    }

    /**
     * 网关抛出查验上传数据
     */
    @Override
    public Object invoiceVerifyUpload(String body, HttpServletRequest request, HttpServletResponse response) {
        // Same header set and flow as uploadBill; only the configuration key for the URL differs.
        Map<String,String> paramQueryHeader = new HashMap<>();
        paramQueryHeader.put("Accept-Encoding","deflate");
        paramQueryHeader.put("uiaSign", ClientConfig.getConfig().getProperty("http.uiaSign"));
        String result = "";
        try {
            result = HttpClientFactory.getHttpClientFactory().post(UrlsConfig
                    .getConfig().getProperty("janus.action.invoiceVerifyUpload"),paramQueryHeader,body,null);
            log.info("调用接口结束：{}",result);
        } catch (Exception ex) {
            log.info("调用接口异常",ex);
        }
        return result;
    }

    /**
     * 网关获取发票详情数据
     */
    @Override
    public Object getDetailsVerifyInvoice(String body, HttpServletRequest request, HttpServletResponse response) {
        // Same header set and flow as uploadBill; the URL comes from
        // janus.action.getDetailsVerifyInvoice.
        Map<String,String> paramQueryHeader = new HashMap<>();
        paramQueryHeader.put("Accept-Encoding","deflate");
        paramQueryHeader.put("uiaSign", ClientConfig.getConfig().getProperty("http.uiaSign"));
        String result = "";
        try {
            result = HttpClientFactory.getHttpClientFactory().post(UrlsConfig
                    .getConfig().getProperty("janus.action.getDetailsVerifyInvoice"),paramQueryHeader,body,null);
            log.info("调用接口结束：{}",result);
        } catch (Exception ex) {
            log.info("调用接口异常",ex);
        }
        return result;
    }


    /**
     * 业务状态流水变更接口
     */
    @Override
    public Object businessStatusChange(String body, HttpServletRequest request, HttpServletResponse response) {
        // Same header set and flow as uploadBill; the URL comes from
        // janus.action.businessStatusChange.
        Map<String,String> paramQueryHeader = new HashMap<>();
        paramQueryHeader.put("Accept-Encoding","deflate");
        paramQueryHeader.put("uiaSign", ClientConfig.getConfig().getProperty("http.uiaSign"));
        String result = "";
        try {
            result = HttpClientFactory.getHttpClientFactory().post(UrlsConfig
                    .getConfig().getProperty("janus.action.businessStatusChange"),paramQueryHeader,body,null);
            log.info("调用接口结束：{}",result);
        } catch (Exception ex) {
            log.info("调用接口异常",ex);
        }
        return result;
    }
}
