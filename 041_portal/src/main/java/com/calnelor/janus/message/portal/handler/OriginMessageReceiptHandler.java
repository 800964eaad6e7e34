/*
 * Loops forever, taking batches of original-message ACKs from OriginMessageReceiptCache and
 * confirming each batch through the inherited ack method with its flag set to false. A batch that
 * throws is logged and the loop moves on to the next.
 */
package com.calnelor.janus.message.portal.handler;

import com.calnelor.apollo.utils.ErrorUtil;
import com.calnelor.janus.message.common.dto.MessageAck;
import com.calnelor.janus.message.portal.localcache.OriginMessageReceiptCache;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * @Description: 批量确认原始消息回执
 */
@Component
public class OriginMessageReceiptHandler extends AbsMessageReceiptHandler implements Runnable  {

    private static final Logger log = LoggerFactory.getLogger(OriginMessageReceiptHandler.class);
    /**
     * 循环取出原始回执并批量确认
     */
    @Override
    public void run() {
        // There is no sleep between iterations, so the pace is set by how often take() returns.
        while(true){
            try{
                List<MessageAck> ackList = OriginMessageReceiptCache.take();
                this.ack(ackList, false);
            }catch(Exception ex){
                String errorMess="批量原始回执信息异常:["+ ErrorUtil.getStackMsg(ex)+"]\n";
                log.error(errorMess);
            }
        }
    }
}
