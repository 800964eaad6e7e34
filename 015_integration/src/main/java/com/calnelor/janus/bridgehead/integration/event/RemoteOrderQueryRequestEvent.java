/*
 * Answers remoteOrderQueryRequest messages by looking up the order named in the payload through
 * OrderTools.queryOrder. Instead of replying with sendSyn, it pushes the result out as a new
 * settlementUpload message through MCFactory. The outgoing header carries the order number,
 * session id, fixed flags and the configured customer number, addressed with the configured user
 * id. When the lookup returns nothing or throws, the payload becomes a text message, and the
 * header gains isValid "1" with the same text in validMsg.
 */
package com.calnelor.janus.bridgehead.integration.event;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnelor.apollo.client.netty.MCFactory;
import com.calnelor.apollo.msg.SealedMessage;
import com.calnelor.janus.bridgehead.framework.handler.TcpMsgHandler;
import com.calnelor.janus.bridgehead.integration.service.common.OrderTools;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * 订单开票请求处理
 */
@Component
public class RemoteOrderQueryRequestEvent implements TcpMsgHandler {

    private static final Logger log = LoggerFactory.getLogger(RemoteOrderQueryRequestEvent.class);
    private static final String requestName = "remoteOrderQueryRequest";
    private static final String SETTLEMENT_UPLOAD = "settlementUpload" ;

    @Value("${capitaliand.userId}")
    private String userId;
    
    @Value("${capitaliand.customerNo}")
    private String customerNo;
    
    @Autowired
    private OrderTools orderTools;

    @Override
    public void before(SealedMessage sealedMessage) throws Exception {
    	
        Object object = sealedMessage.getPayload().getObj();
        String json = (String) object;
        log.info("订单开票请求监听remoteOrderQueryRequest:{}", json);
        
        // Parsing happens outside the try block, so malformed JSON propagates out of before and no
        // message is sent.
        JSONObject jsonObject = JSON.parseObject(json);
    	String orderNo = jsonObject.getString("orderNo");
		String sessionId = jsonObject.getString("sessionId");
		
    	String param = "";
		Map others = new HashMap();
		// payLoadId and sessionId carry the request's order number and session through to the
		// outgoing message.
		others.put("payLoadId",orderNo);
		others.put("sessionId", sessionId);
		others.put("flag_eight_hundred_mile_express", "true");
		others.put("isGroup","false");
		others.put("customerNo",customerNo);
		try {

			// On success param is the lookup result as returned, and isValid and validMsg stay
			// absent from the header.
			param = orderTools.queryOrder(orderNo);   //订单查询接口返回对象
			if(StringUtils.isEmpty(param)) {
				others.put("isValid","1");
				others.put("validMsg","凯德暂无该订单，请稍后重新扫码开票");
				param = "凯德暂无该订单，请稍后重新扫码开票";
			}
		}catch(Exception e) {
			e.printStackTrace();
			others.put("isValid","1");
			others.put("validMsg","订单处理失败，请联系管理员处理");
			param = "订单处理失败，请联系管理员处理";
		} 
         
        // param is the payload in every case: either the order result or one of the two fallback
        // texts.
        SealedMessage sendMessage = new SealedMessage(new SealedMessage.Header(userId, SETTLEMENT_UPLOAD, others),new SealedMessage.Payload(param));
        log.info("开始消息下发处理:{},{}", SETTLEMENT_UPLOAD, param);
        // The send result is only logged; a false return is neither retried nor reported back to
        // the requester.
        boolean bool = MCFactory.getInstance().sendMessage(sendMessage);
        log.info("消息下发处理完成:{},{}", SETTLEMENT_UPLOAD, bool);
          
    }

    @Override
    public void doHanler(SealedMessage sealedMessage) throws Exception {

    }

    @Override
    public void after(SealedMessage sealedMessage) {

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
