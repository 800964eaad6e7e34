/*
 * Exposes two endpoints under /kuaishou whose handlers take the raw request body and log it as
 * received.
 */
package com.calnelor.dmz.ks.controller;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(path = "/kuaishou")
public class InvoiceController {

    private static final Logger log = LoggerFactory.getLogger(InvoiceController.class);

    /**
     * 进项数据采集接口，仅记录请求内容
     */
    @RequestMapping("/invoiceQuery")
    public String invoiceQuery(@RequestBody String requestParam) {
        log.info("获取进项数据采集接口>>>>>{}", requestParam);
        return null;
    }

    /**
     * No HTTP method is set, so any verb sent to /kuaishou/invoiceVerify lands here, and the body
     * arrives as an unparsed string.
     */
    @RequestMapping("/invoiceVerify")
    public String verify(@RequestBody String requestParam) {
        log.info("发票验真操作请求>>>>>{}", requestParam);
        return null;
    }

}
