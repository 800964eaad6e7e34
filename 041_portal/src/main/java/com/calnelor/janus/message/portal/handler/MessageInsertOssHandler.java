/*
 * Takes batches of MQ response messages from the message cache, stores each batch as one object in
 * OSS, then hands every message to the insert handler for saving. Each message is copied to an
 * MbMessage and given the batch's object key. When its publish configuration marks it as delayed,
 * it also gets an asynchronous delay record. The loop runs forever, and any failure in a pass is
 * logged before the next pass starts.
 */
package com.calnelor.janus.message.portal.handler;

import com.aliyun.oss.OSS;
import com.aliyun.oss.OSSClientBuilder;
import com.calnelor.apollo.utils.ErrorUtil;
import com.calnelor.apollo.utils.JacksonUtil;
import com.calnelor.apollo.utils.KyroUtil;
import com.calnelor.janus.message.common.dto.MqResponseMessage;
import com.calnelor.janus.message.common.dto.api.CachePubDTO;
import com.calnelor.janus.message.common.utils.XBeanUtils;
import com.calnelor.janus.message.common.utils.id.IdGenerator;
import com.calnelor.janus.message.core.cache.PubLocalCache;
import com.calnelor.janus.message.core.config.OssConfig;
import com.calnelor.janus.message.core.service.IMessageDelayService;
import com.calnelor.janus.message.dto.MbMessage;
import com.calnelor.janus.message.portal.localcache.MessageCache;

import java.io.ByteArrayInputStream;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MessageInsertOssHandler implements Runnable {

    private static final Logger log = LoggerFactory.getLogger(MessageInsertOssHandler.class);

    @Autowired
    private OssConfig ossConfig;

    @Autowired
    private MessageInsertHandler messageInsertHandler;

    @Resource
    private IMessageDelayService messageDelayService;


    @Resource
    private PubLocalCache pubLocalCache;

    private OSS oss;
    @Override
    public void run() {
        while (true) {
            try {
                // The OSS client is built on the first pass and kept. If building fails, the error
                // is logged and the next pass tries again.
                if(oss == null) {
                    oss = new OSSClientBuilder().build(ossConfig.getEndpoint(), ossConfig.getAccessKeyId(), ossConfig.getAccessKeySecret());
                }
                List<MqResponseMessage> responseMessages = MessageCache.takeMessages();
                if (CollectionUtils.isNotEmpty(responseMessages)) {
                    // The batch is turned into JSON, and that JSON is serialized by KyroUtil into
                    // a string. The string's bytes in the platform default charset are what get
                    // uploaded.
                    String dataJson = KyroUtil.serializationObject(JacksonUtil.getInstance().toJson(responseMessages));
                    // Every message in one batch shares this key, so each saved row points at the
                    // same stored object.
                    String ossKey = ossConfig.getPrefixTmp() + IdGenerator.generateTimestampId();
                    oss.putObject(ossConfig.getBucketName(),ossKey, new ByteArrayInputStream(dataJson.getBytes()));
                    responseMessages.forEach(responseMessage -> {
                        MbMessage message = XBeanUtils.copyBeanNoException(responseMessage, MbMessage.class);
                        try {
                            // Times are epoch milliseconds. A value of zero or less leaves the
                            // field as the bean copy set it.
                            if(responseMessage.getReceivedTime()>0){
                                message.setReceivedTime(new Date(responseMessage.getReceivedTime()));
                            }
                            if(responseMessage.getSentTime()>0){
                                message.setSentTime(new Date(responseMessage.getSentTime()));
                            }
                        }catch (Exception e){
                            log.error("异常",e);
                        }
                        message.setOssKey(ossKey);
                        // add blocks while the insert queue is full, which stalls this loop and
                        // stops further batches being taken from the message cache.
                        messageInsertHandler.add(message);
                        persistDelayMessage(responseMessage,message,ossKey);
                    });
                }
            } catch (Exception ex) {
                String errorMess = "批量消息存储异常:["+ ErrorUtil.getStackMsg(ex)+"]\n";
                log.error(errorMess);
            }
        }
    }

    /**
     * 发布配置为延迟消息时保存延迟记录
     * @param responseMessage
     * @param message
     * @param ossKey
     */
    private void persistDelayMessage(MqResponseMessage responseMessage, MbMessage message,String ossKey) {
        // The configuration is looked up by publisher app key and publish code. A delayMsg of null
        // or false skips the record.
        CachePubDTO cachePubDTO = pubLocalCache.get(responseMessage.getPubAppKey(), responseMessage.getPubCode());
        if (!Boolean.TRUE.equals(cachePubDTO.getDelayMsg())) {
            return;
        }
        // 异步入库
        messageDelayService.asyncSave("" + message.getId(), ossKey, cachePubDTO.getDelayPeriod(), cachePubDTO.getDelayUnit());
    }
}
