package com.calnelor.janus.message.portal.service;

import com.calnelor.janus.message.common.dto.ResponseMessage;
import com.calnelor.janus.message.common.dto.RestRequest;
import com.calnelor.janus.message.common.dto.Result;

/**
 * rest服务
 */
public interface RestService {

    /**
     * post请求
     * @param url url
     * @param message 内容
     * @return post返回内容
     */
    Result<Void> post(String url,RestRequest message);

    /**
     * push请求
     * @param url url
     * @param message 内容
     * @return push返回内容
     */
    Result<Void> post(String url, ResponseMessage message);
}
