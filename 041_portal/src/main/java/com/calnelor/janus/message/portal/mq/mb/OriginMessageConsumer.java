/*
 * Background poller that keeps pulling raw messages for the shared message-bus app key and stages
 * each one in MessageCache. run() only spawns a new thread running pull(), so every call starts
 * another independent loop. The loop never exits: an empty pull backs off for one second, a
 * non-empty batch is added message by message, and any exception is logged so polling goes on.
 */
package com.calnelor.janus.message.portal.mq.mb;

import com.calnelor.janus.message.common.dto.MqResponseMessage;
import com.calnelor.janus.message.core.cache.AppKeyLocalCache;
import com.calnelor.janus.message.core.cache.PubLocalCache;
import com.calnelor.janus.message.portal.localcache.MessageCache;
import com.calnelor.janus.message.portal.mq.InitMQProducerAndConsumer;
import com.calnelor.janus.message.portal.service.impl.SubMessageService;

import java.util.List;
import java.util.concurrent.TimeUnit;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

@Component
@Slf4j
public class OriginMessageConsumer implements Runnable {

    @Autowired
    private SubMessageService subMessageService;
    @Autowired
    InitMQProducerAndConsumer initMQProducerAndConsumer;
    @Autowired
    PubLocalCache pubLocalCache;
    @Autowired
    AppKeyLocalCache appKeyLocalCache;



    @Override
    public void run() {
        log.info( "消息总线公共消费者启动监听");
        new Thread(()-> pull()).start();
    }

    private void pull(){
        while(true){
            try {
                // The key is read again on every pass, so a changed value is used from the next
                // pull onward.
                String subAppKey = initMQProducerAndConsumer.getMbCommonAppKey();

                List<MqResponseMessage> responseMessages = subMessageService.pullMessages(subAppKey);
                // Null or empty means nothing arrived; the one-second sleep keeps the loop from
                // calling pullMessages back to back.
                if(CollectionUtils.isEmpty(responseMessages)){
                    try{
                        TimeUnit.SECONDS.sleep(1);

                    }catch (Exception e){
                        // An interrupted sleep is only logged and polling resumes at once.
                        log.error("中断异常",e);
                    }
                }else{

                   for (MqResponseMessage mqResponseMessage : responseMessages){
                       MessageCache.addMessage(mqResponseMessage);
                   }
                }

            }catch (Exception e){
                // Catching here keeps one failed pull from ending the thread; no delay follows, so
                // repeated failures retry immediately.
                log.error("拉取原始消息失败，异常信息",e);
            }
        }
    }

}
