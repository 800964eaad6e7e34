/*
 * Declares the five gateway operations. Each takes the raw request body together with the servlet
 * request and response, and returns an untyped Object. JanusServiceImpl forwards each body
 * unchanged to a remote URL taken from configuration and returns that endpoint's reply.
 */
package com.calnelor.janus.bridgehead.integration.service;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface IJanusService {
    /**
     * 请求获取token信息
     */
    Object userToken(String body, HttpServletRequest request, HttpServletResponse response);

    /**
     * 上传单据数据
     */
    Object uploadBill(String body, HttpServletRequest request, HttpServletResponse response);

    /**
     * 网关抛出查验上传数据
     */
    Object invoiceVerifyUpload(String body, HttpServletRequest request, HttpServletResponse response);

    /**
     * 网关获取发票详情数据
     */
    Object getDetailsVerifyInvoice(String body, HttpServletRequest request, HttpServletResponse response);

    /**
     * 业务状态流水变更接口
     */
    Object businessStatusChange(String body, HttpServletRequest request, HttpServletResponse response);
}
