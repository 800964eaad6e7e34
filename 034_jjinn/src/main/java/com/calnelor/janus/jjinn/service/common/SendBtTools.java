package com.calnelor.janus.jjinn.service.common;

import com.calnelor.janus.jjinn.tools.HttpTools;

import org.springframework.stereotype.Component;

/**
 * 发送数据至示例中台的请求工具类
 */
@Component
public class SendBtTools {

    /**
     * post json 至中台, 返回响应内容
     */
    public String sendToBt(String param, String url) {
        return HttpTools.sendPost(url, param);
    }
}
