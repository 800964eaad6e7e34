/*
 * Receives a TCP message whose payload is a JSON string and forwards it through SendBtTools to the
 * URL in ConfigUrl's billPushv4Url. The returned result goes back to the sender as a success
 * receipt through MCFactory. Only doHanler does work; before, after and doFinal are empty.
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
 * 4.0单据上传反馈
 */
@Component
public class BillPushv4Event implements TcpMsgHandler {

    private static final Logger log = LoggerFactory.getLogger(BillPushv4Event.class);

    /**
     * Value this handler reports from getRequestName.
     */
    private static final String requestName = "billPushv4";

    @Autowired
    private SendBtTools sendBtTools;

    @Autowired
    private ConfigUrl configUrl;

    @Autowired
    private MCFactory mcFactory;

    @Override
    public void before(SealedMessage msg) throws Exception {
    }

    @Override
    public void doHanler(SealedMessage msg) throws Exception {
        // The payload object is cast to String, so a non-string payload throws ClassCastException
        // before anything is forwarded.
        final Object obj = msg.getPayload().getObj();
  	    final String json = (String)obj;
        log.info("4.0单据上传反馈billPushv4:{}", json);
        log.info("开始调用发票中心业务单反馈接口:{}", json);
        // There is no try block here: if sendToBt throws, the exception leaves doHanler and no
        // receipt is built or sent.
        final String result = sendBtTools.sendToBt(json, configUrl.getBillPushv4Url());
        log.info("结束调用发票中心业务单反馈接口完成:{}", result);
        // The receipt is built with the tcp.client.userId client property and is always flagged
        // true. It replaces the msg reference, so the receipt, not the incoming message, is what
        // gets sent.
        msg = SealedMessageBuilder.buildReceiptMessage(ClientConfig.getConfig().getProperty("tcp.client.userId"), msg, true,result);
        mcFactory.sendMessage(msg);
    }

    @Override
    public void after(SealedMessage msg) {

    }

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
