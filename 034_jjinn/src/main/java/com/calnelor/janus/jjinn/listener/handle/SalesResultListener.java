/*
 * Links the message client to this module. onMessage hands incoming messages to
 * GlobalReceiveMsgHandle. sendMessage and sendReceipt build outgoing messages stamped with the
 * customer number from JanusUrl and send them through MCFactory. Both send methods catch
 * exceptions and report them as false.
 */
package com.calnelor.janus.jjinn.listener.handle;

import com.calnelor.apollo.client.netty.IMessageListener;
import com.calnelor.apollo.client.netty.MCFactory;
import com.calnelor.apollo.client.utils.SealedMessageBuilder;
import com.calnelor.apollo.msg.SealedMessage;
import com.calnelor.apollo.utils.JacksonUtil;
import com.calnelor.janus.jjinn.pojo.JanusUrl;
import com.calnelor.janus.jjinn.tools.CommonTools;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SalesResultListener implements IMessageListener {
	
    private final static Logger log = LoggerFactory.getLogger(SalesResultListener.class);
    private static volatile SalesResultListener SalesResultListener;

	@Autowired
	private MCFactory mcFactory;
	
	@Autowired
	private JanusUrl janusUrl;

    /**
     * Lazily creates one shared instance using double-checked locking. The volatile field makes
     * the new instance visible to threads that skip the lock.
     */
    public static SalesResultListener getInstance() {
        if (null == SalesResultListener) {
            synchronized (SalesResultListener.class) {
                if (null == SalesResultListener) {
                	SalesResultListener = new SalesResultListener();
                }
            }

        }
        return SalesResultListener;
    }
    
    

    @Override
    public boolean onMessage(SealedMessage sealedMessage) {

        // The listener returns false to the client for an incomplete message.
        if (sealedMessage == null || sealedMessage.getHeader() == null || sealedMessage.getPayload() == null) {
            log.warn("receive netty data, but the parameter is empty.  {}", JacksonUtil.getInstance().toJson(sealedMessage));
            return false;
        }

        GlobalReceiveMsgHandle.onReceive(sealedMessage);

        log.info(CommonTools.writeObjectToJson(sealedMessage));
        // Returns true once dispatch has been attempted, even when no handler matched or the
        // handler failed.
        return true;
    }
    
    /**
     * Sends param as the payload under the given requestName, with others as extra header fields.
     * Returns false if the factory reports failure or throws.
     */
    public boolean sendMessage(Map others,String requestName,String param) {
    		SealedMessage sealedMessage = new SealedMessage(new SealedMessage.Header(janusUrl.getCustomerNo(), requestName,others),
                new SealedMessage.Payload(param));
    		
    		  log.info("开始消息下发处理:{},{}", requestName,param);
    		    boolean isTrue =false;
    		    try {
    		    	isTrue = mcFactory.sendMessage(sealedMessage);
    		    	log.info("消息下发处理完成:{},{}", requestName,isTrue);
    		    } catch (Exception e) {
    		        e.printStackTrace();
    		    }
    		    return isTrue;
    }
    
	public boolean sendReceipt( SealedMessage sealedMessage, boolean isTrue, String result) {
		// Turns the received message into a receipt carrying the success flag and the result text,
		// then sends it in place of the original.
		sealedMessage = SealedMessageBuilder.buildReceiptMessage(janusUrl.getCustomerNo(), sealedMessage, isTrue, result);
		boolean isSend = false;
		try {
			isSend = mcFactory.sendMessage(sealedMessage);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return isSend;
	}
}
