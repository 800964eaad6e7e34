/*
 * Handles taxwareInvoiceElementPush messages. It copies the serviceType entry from the incoming
 * header extras into a new header map. The JSON string payload and that header are then forwarded
 * through SendBtTools.sendToBtD to ConfigUrl's taxwareInvoiceElementPushUrl. The reply through
 * MCFactory is a success receipt holding the result or a failure receipt holding the exception
 * message.
 */
package com.calnelor.janus.bridgehead.integration.event;

import com.calnelor.apollo.client.netty.MCFactory;
import com.calnelor.apollo.client.utils.SealedMessageBuilder;
import com.calnelor.apollo.config.ClientConfig;
import com.calnelor.apollo.msg.SealedMessage;
import com.calnelor.janus.bridgehead.framework.handler.TcpMsgHandler;
import com.calnelor.janus.bridgehead.integration.common.SendBtTools;
import com.calnelor.janus.bridgehead.integration.model.ConfigUrl;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 *
 * 低频发票协同
 *
 */
@Component
public class TaxwareInvoiceElementPushEvent implements TcpMsgHandler {
    private static final Logger log = LoggerFactory.getLogger(TaxwareInvoiceElementPushEvent.class);

    private static final String requestName = "taxwareInvoiceElementPush";

    @Autowired
    private SendBtTools sendBtTools;

    @Autowired
    private ConfigUrl configUrl;

    @Autowired
    private MCFactory mcFactory;

    @Override
    public void before(SealedMessage msg){

    }

    @Override
    public void after(SealedMessage msg) throws Exception {

    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public void doFinal() {

    }

    @Override
    public void doHanler(SealedMessage msg) throws Exception {
        final Object obj = msg.getPayload().getObj();

        // Only serviceType is copied out of the header extras; no other entry is forwarded. If
        // serviceType is absent, the new map holds a null value under that key.
        Map<String,String> temp=msg.getHeader().getOthers();
        Map<String,String> header=new HashMap<>();
        header.put("serviceType",temp.get("serviceType"));
        log.info("低频发票发票serviceType"+temp.get("serviceType"));
        // The header copy and this cast both run before the try, so errors in either leave
        // doHanler without sending any receipt.
        final String json = (String) obj;

        log.info("低频发票协同taxwareInvoiceElementPush:{}", json);
        try {
            log.info("开始调用发票中心低频发票协同接口:{}", json);
            log.info("发票中心低频发票接口地址:{}", configUrl.getTaxwareInvoiceElementPushUrl());
            // sendToBtD is called with the header map as a third argument, whereas the other
            // handlers call sendToBt with only the JSON and the URL.
            final String result = sendBtTools.sendToBtD(json, configUrl.getTaxwareInvoiceElementPushUrl(),header);
            log.info("结束调用发票中心低频发票协同接口完成:{}", result);
            final SealedMessage receipt = SealedMessageBuilder.buildReceiptMessage(ClientConfig.getConfig().getProperty("tcp.client.userId"), msg, true, result);
            mcFactory.sendMessage(receipt);
        } catch (Exception e) {
            log.error("调用发票中心低频发票协同接口异常", e);
            // e.getMessage() is passed as is, so an exception without a message gives a null
            // receipt body. PurchaserInvoiceMngtPushv4Event passes the text "null" in that case
            // instead.
            final SealedMessage receipt = SealedMessageBuilder.buildReceiptMessage(ClientConfig.getConfig().getProperty("tcp.client.userId"), msg, false, e.getMessage());
            mcFactory.sendMessage(receipt);
        }
    }

    @Override
    public String getRequestName() {
        return requestName;
    }
}
