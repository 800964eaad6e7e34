/*
 * Forwards the JSON string payload of a purchaserInvoiceMngtPushv4 message through SendBtTools to
 * ConfigUrl's purchaserInvoiceMngtPushv4Url. It answers through MCFactory with a receipt flagged
 * true and carrying the result when the call succeeds. When the call fails, the receipt is flagged
 * false and carries the exception message. Unlike BillPushv4Event and Invoicenotifyeventv4Event, a
 * failed call therefore still produces a receipt.
 */
package com.calnelor.janus.bridgehead.integration.event;

import com.calnelor.apollo.client.netty.MCFactory;
import com.calnelor.apollo.client.utils.SealedMessageBuilder;
import com.calnelor.apollo.config.ClientConfig;
import com.calnelor.apollo.msg.SealedMessage;
import com.calnelor.janus.bridgehead.framework.handler.TcpMsgHandler;
import com.calnelor.janus.bridgehead.integration.common.SendBtTools;
import com.calnelor.janus.bridgehead.integration.model.ConfigUrl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 4.0进项发票协同接口
 */
@Component
public class PurchaserInvoiceMngtPushv4Event implements TcpMsgHandler {
    private static final Logger log = LoggerFactory.getLogger(PurchaserInvoiceMngtPushv4Event.class);

    private static final String requestName = "purchaserInvoiceMngtPushv4";

    @Autowired
    private SendBtTools sendBtTools;

    @Autowired
    private ConfigUrl configUrl;

    @Autowired
    private MCFactory mcFactory;

    @Override
    public void before(SealedMessage msg) {

    }

    @Override
    public void doHanler(SealedMessage msg) throws Exception {
        final Object obj = msg.getPayload().getObj();
        // The cast is outside the try, so a non-string payload throws out of doHanler with no
        // receipt sent.
        final String json = (String) obj;

        log.info("4.0进项发票协同purchaserInvoiceMngtPushv4:{}", json);

        try {
            log.info("开始调用发票中心进项发票协同接口:{}", json);

            final String result = sendBtTools.sendToBt(json, configUrl.getPurchaserInvoiceMngtPushv4Url());
            log.info("结束调用发票中心进项发票协同接口完成:{}", result);
            // A separate receipt variable leaves msg unchanged, so the catch block builds its
            // failure receipt from the original incoming message.
            final SealedMessage receipt = SealedMessageBuilder.buildReceiptMessage(ClientConfig.getConfig().getProperty("tcp.client.userId"), msg, true, result);
            mcFactory.sendMessage(receipt);
        } catch (Exception e) {
            log.error("调用发票中心进项发票协同接口异常", e);
            // String.valueOf turns a null exception message into the text "null", so the receipt
            // body is never null.
            final SealedMessage receipt = SealedMessageBuilder.buildReceiptMessage(ClientConfig.getConfig().getProperty("tcp.client.userId"), msg, false, String.valueOf(e.getMessage()));
            mcFactory.sendMessage(receipt);
        }
    }

    @Override
    public void after(SealedMessage msg) throws Exception {}

    @Override
    public String getRequestName() {
        return requestName;
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public void doFinal() {

    }
}
