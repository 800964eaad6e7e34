package com.calnelor.janus.bridgehead.integration.tools;

import com.calnelor.apollo.client.netty.MCFactory;
import com.calnelor.apollo.client.utils.SealedMessageBuilder;
import com.calnelor.apollo.msg.SealedMessage;
import com.calnelor.janus.bridgehead.integration.dto.ApolloNetty;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 客户回调接口调用与回执发送
 */
@Component
public class HttpConnUtils {

    private static final Logger log = LoggerFactory.getLogger(HttpConnUtils.class);

    @Autowired
    private ApolloNetty apolloNetty;

    public String doPost(String url, String json) {
        return HttpTools.sendPost(url, json);
    }

    /** 奕桥回调 */
    public String doPostYQ(String url, String json) {
        return HttpTools.sendPost(url, json);
    }

    /**
     * 给网关发送回执
     */
    public void sendSyn(SealedMessage sealedMessage, String result, boolean ok) {
        try {
            SealedMessage receipt = SealedMessageBuilder.buildReceiptMessage(apolloNetty.getClientUserId(), sealedMessage, ok, result);
            boolean bool = MCFactory.getInstance().sendMessage(receipt);
            log.info("回执发送完成:{},{}", sealedMessage.getHeader().getRequestName(), bool);
        } catch (Exception e) {
            log.error("发送回执异常", e);
        }
    }
}
