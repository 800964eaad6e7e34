/*
 * Runs an endless loop that takes batches of acknowledgements from the consumer receipt cache,
 * acknowledges them with recording turned on through the inherited ack, and then adds them to the
 * overstock acknowledgement counts.
 */
package com.calnelor.janus.message.portal.handler;

import com.calnelor.apollo.utils.ErrorUtil;
import com.calnelor.janus.message.common.dto.MessageAck;
import com.calnelor.janus.message.portal.localcache.ConsumerMessageReceiptCache;
import com.calnelor.janus.message.portal.statistics.MessageOverstockRecordHandler;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ConsumerMessageReceiptHandler extends AbsMessageReceiptHandler implements Runnable {

    private static final Logger log = LoggerFactory.getLogger(ConsumerMessageReceiptHandler.class);
    @Autowired
    MessageOverstockRecordHandler messageOverstockRecordHandler;

    @Override
    public void run() {
        while (true){
            try {
                List<MessageAck> ackList = ConsumerMessageReceiptCache.take();
                this.ack(ackList,true);
                // Counting happens only after ack returns, so a batch whose ack throws is logged
                // and never counted, and the loop then goes on to the next batch.
                messageOverstockRecordHandler.incrAckCount(ackList);
            }catch (Exception ex){
                String errorMess = "批量消费回执信息异常:["+ ErrorUtil.getStackMsg(ex)+"]\n";
                log.error(errorMess);
            }
        }
    }


}
