/*
 * Moves messages for each consumer key from the NeedPullMessage table into a Redis list and then
 * out to consumers. Two Redis counters are kept per key: rows still in the database and entries in
 * the list. getPushToRedisMessage picks the next page of rows at least 30 minutes old.
 * pushMessageToRedis deletes those rows and pushes them onto the list, moving their count from the
 * db counter to the redis counter. getMessage pops entries, builds consumer responses and traces,
 * and lowers the redis counter. removeAckMessage deletes rows by third-party id and lowers the db
 * counter to match.
 */
package com.calnelor.janus.message.portal.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.calnelor.apollo.utils.JacksonUtil;
import com.calnelor.janus.message.common.dto.MessageAck;
import com.calnelor.janus.message.common.dto.MqResponseMessage;
import com.calnelor.janus.message.common.dto.api.NeedRemoveAckMessageDTO;
import com.calnelor.janus.message.common.enums.MessageTraceStatusEnum;
import com.calnelor.janus.message.common.utils.DateTimeUtils;
import com.calnelor.janus.message.common.utils.XBeanUtils;
import com.calnelor.janus.message.core.cache.XRedisCacheUtil.ListOps;
import com.calnelor.janus.message.core.cache.XRedisCacheUtil.StringOps;
import com.calnelor.janus.message.core.service.impl.NeedPullMessageServiceImpl;
import com.calnelor.janus.message.core.service.impl.TempFeedbackMessageServiceImpl;
import com.calnelor.janus.message.entity.NeedPullMessage;
import com.calnelor.janus.message.entity.TempFeedbackMessage;
import com.calnelor.janus.message.localCache.ThresholdConfigCache;
import com.calnelor.janus.message.portal.constants.KafkaRedisKey;
import com.calnelor.janus.message.portal.handler.MessageTraceInsertHandler;
import com.calnelor.janus.message.portal.service.MqMessageRedisService;
import com.calnelor.janus.pubsub.sdk.msg.SealedMessage;
import com.calnelor.janus.pubsub.sdk.utils.SealedMessageBuilder;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class MqMessageRedisServiceImpl implements MqMessageRedisService {
    private static final Logger log = LoggerFactory.getLogger(MqMessageRedisServiceImpl.class);

    @Autowired
    private NeedPullMessageServiceImpl pullMessageService;

    @Autowired
    private TempFeedbackMessageServiceImpl tempFeedbackMessageService;

    @Autowired
    private MessageTraceInsertHandler messageTraceInsertHandler;

    /**
     * 移除消息
     */
    @Override
    @Transactional
    public void removeAckMessage() {
        // Each returned DTO carries a third-party id and the consumer key it belongs to.
        List<NeedRemoveAckMessageDTO> needRemoveAckMessageDTOs = tempFeedbackMessageService.queryNeedRemoveAckMessages();
        List<String> thirdPartyIds = needRemoveAckMessageDTOs.stream().map(e -> e.getThirdPartyId()).collect(Collectors.toList());
        // With no ids, both deletes are skipped. The grouping below then gives an empty map, so no
        // counter changes either.
        if(CollectionUtils.isNotEmpty(thirdPartyIds)) {
            QueryWrapper<NeedPullMessage> queryNeedPullMessageWrapper = new QueryWrapper<>();
            queryNeedPullMessageWrapper.in("third_party_id",thirdPartyIds);
            // Rows in both tables are deleted by third-party id inside one transaction, so the two
            // deletes commit or roll back together.
            pullMessageService.remove(queryNeedPullMessageWrapper);

            QueryWrapper<TempFeedbackMessage> queryTempFeedbackMessageWrapper = new QueryWrapper<>();
            queryTempFeedbackMessageWrapper.in("third_party_id",thirdPartyIds);
            tempFeedbackMessageService.remove(queryTempFeedbackMessageWrapper);
        }

        // Counts are taken per DTO, not per deleted row: two DTOs for key A and one for key B
        // lower A's db counter by 2 and B's by 1.
        Map<String,List<NeedRemoveAckMessageDTO>> needRemoveAckMessageMap =
                needRemoveAckMessageDTOs.stream().collect(Collectors.groupingBy(e -> e.getSubAppKey()));
        needRemoveAckMessageMap.keySet().forEach(k -> {
            final String dbSizeKey = KafkaRedisKey.getDbSizeKey(k);
            StringOps.decrBy(dbSizeKey, needRemoveAckMessageMap.get(k).size());
        });
    }

    /**
     * 获取需要push到redis的消息数据
     * @param subAppKey 消费者应用key
     * @return 需要push到redis的消息数据
     */
    @Override
    @Transactional
    public List<NeedPullMessage> getPushToRedisMessage(String subAppKey){
        Date now = new Date();
        Date queryDate = DateTimeUtils.addMinutes(now,-30);
        final String dbSizeKey = KafkaRedisKey.getDbSizeKey(subAppKey);
        // The db counter gates the query: if the key is absent, an empty list is returned without
        // touching the database.
        String dbSizeValue = StringOps.get(dbSizeKey);
        List<NeedPullMessage> list = new ArrayList<>();
        if(StringUtils.isNotEmpty(dbSizeValue)){
            long dbSize = Long.parseLong(dbSizeValue);
            // Zero or negative means no rows are expected, so nothing is queried.
            if(dbSize <= 0){
                return list;
            }
            //1,得到缓存设置最大条数，如果达到最大条数，则退出
            long pushRedisTotalSize = ThresholdConfigCache.getValue("pull_message_size_on_redis_limit", 200L);
            final String redisSizeKey = KafkaRedisKey.getRedisSizeKey(subAppKey);
            String redisSizeValue = StringOps.get(redisSizeKey);
            long redisSize = 0;
            if(StringUtils.isNotEmpty(redisSizeValue)){
                redisSize = Long.parseLong(redisSizeValue);
            }else{
                // A missing redis counter is written as 0 here, and counting goes on from 0.
                StringOps.set(redisSizeKey,String.valueOf(redisSize));
            }
            // Once the list holds the configured total (200 by default) or more, no rows are
            // fetched.
            if(redisSize >= pushRedisTotalSize){
                return list;
            }

            //这里要在做一次设置推送到redis的长度，不能超过缓存的总大小
            long pushRedisPageSize = ThresholdConfigCache.getValue("push_redis_page_size", 15L);
            // The page is capped by the total, not by the space left. A page of 300 with total 200
            // becomes 200, and with 190 entries already cached a page of 15 can still be returned.
            if(pushRedisPageSize > pushRedisTotalSize){
                pushRedisPageSize = pushRedisTotalSize;
            }
            //2,得到需要放入缓存的消息数据
            QueryWrapper<NeedPullMessage> queryWrapper = new QueryWrapper();
            queryWrapper.eq("sub_app_key",subAppKey);
            // Only rows at least 30 minutes old are taken, oldest first, so newer rows stay in the
            // database.
            queryWrapper.le("created_time",DateTimeUtils.addMinutes(now,-30));
            queryWrapper.orderByAsc("created_time");
            // Paging is done with a raw limit clause appended to the SQL; with page 15 it reads
            // limit 0,15.
            final String lastSql = "limit 0," + pushRedisPageSize;
            queryWrapper.last(lastSql);
            list = pullMessageService.list(queryWrapper);
        }
        return list;
    }

    /**
     * push消息数据到redis
     * @param messages 需要push到redis的消息数据
     */
    @Override
    @Transactional
    public void pushMessageToRedis(List<NeedPullMessage> messages) {
        Date now = new Date();
        // Null or empty input changes nothing.
        if(CollectionUtils.isNotEmpty(messages)){
            //1，按消费者应用key分组需要推入缓存的消息数据
            List<String> messageIds = new ArrayList<>();
            // Groups serialized messages by consumer key, keeping input order inside each group.
            Map<String,List<String>> map = new HashMap<>();
            for(NeedPullMessage message : messages){
                String subAppKey = message.getSubAppKey();
                List<String> redisMessages = map.get(subAppKey);
                if(redisMessages == null){
                    redisMessages = new ArrayList<>();
                }
                // The whole row, including its id and jsonStr, is stored as JSON so getMessage can
                // rebuild it.
                redisMessages.add(JacksonUtil.getInstance().toJson(message));
                map.put(subAppKey,redisMessages);
                // All ids are collected so the rows are deleted in one call before any Redis
                // write.
                messageIds.add(message.getId());
            }
            //2，从数据库中移除需要推入缓存的消息数据
            pullMessageService.removeByIds(messageIds);
            //3，执行推入缓存操作
            for(String subAppKey : map.keySet()){
                //3-1，叠加redis消息大小数
                final String redisSizeKey = KafkaRedisKey.getRedisSizeKey(subAppKey);
                List<String> redisMessages = map.get(subAppKey);
                // The redis counter is raised before the push and the db counter lowered after it.
                // Pushing 4 messages for key A adds 4 to A's redis counter and takes 4 from its db
                // counter.
                StringOps.incrBy(redisSizeKey,redisMessages.size());
                //3-2，消息体push到缓存
                final String redisMessageKey = KafkaRedisKey.getRedisMessageKey(subAppKey);
                // Entries go on the left end while getMessage pops from the right, so the list is
                // read from the end opposite to where it is filled.
                ListOps.lLeftPushAll(redisMessageKey,redisMessages);
                //3-3，从数据库条数统计数中，减去已经推入缓存的数据
                final String dbSizeKey = KafkaRedisKey.getDbSizeKey(subAppKey);
                StringOps.decrBy(dbSizeKey,redisMessages.size());
            }
        }
    }

    /**
     * 获取消息数据
     * @param subAppKey 消费者应用key
     * @return 消息数据
     */
    @Override
    @Transactional
    public List<MqResponseMessage> getMessage(String subAppKey) {
        Date now = new Date();
        List<MqResponseMessage> messagesOfRep = new ArrayList<>();
        //1，检查缓存大小,没有数据时直接返回
        final String redisSizeKey = KafkaRedisKey.getRedisSizeKey(subAppKey);
        // A missing counter counts as 0, and a counter of 0 or less returns an empty list without
        // reading the list.
        String redisSizeValue = StringOps.get(redisSizeKey);
        long redisSize = 0;
        if(StringUtils.isNotEmpty(redisSizeValue)){
            redisSize = Long.parseLong(redisSizeValue);
        }
        if(redisSize <= 0){
            return messagesOfRep;
        }
        //2,从缓存中获取消息数据
        long pageSize= ThresholdConfigCache.getValue("consumer_pull_redis_page_size", 15L);
        // The page is the configured size (15 by default), capped by the counter: with a counter
        // of 10, at most 10 entries are popped.
        if(pageSize > redisSize){
            pageSize = redisSize;
        }
        List<TempFeedbackMessage> feedbackMessages = new ArrayList<>();
        final String redisMessageKey = KafkaRedisKey.getRedisMessageKey(subAppKey);
        List<String> ids = new ArrayList<>();
        for(int i = 0; i < pageSize; i++){
            // Each pop waits at most 20 ms. A null or blank result ends the loop early, so fewer
            // than pageSize entries may be returned.
            String redisValue = ListOps.lRightPop(redisMessageKey, 20L, TimeUnit.MILLISECONDS);
            if(!StringUtils.isNotBlank(redisValue)){
                break;
            }
            NeedPullMessage message = (NeedPullMessage) JacksonUtil.getInstance().fromJson(redisValue, NeedPullMessage.class);
            long messageId = message.getMessageId();
            String pubAppKey = message.getPubAppKey();
            String pubCode = message.getPubCode();
            ids.add(message.getId());
            //3，从缓存中获取的消息数据，消息体里面获取确认信息
            SealedMessage sealedMessage = (SealedMessage) JacksonUtil.getInstance().fromJson(message.getJsonStr(), SealedMessage.class);
            // The stored payload is decompressed before its header and body are read.
            sealedMessage = (SealedMessageBuilder.decompress(sealedMessage));
            // The acknowledgement travels as a JSON string in the header. The row's pub key, pub
            // code and message id then override what it carried.
            String messageAckStr = (String)sealedMessage.getHeader().getOthers().get("MB_ATTR_MESSAGE_ACK");
            MessageAck messageAck = JSONObject.parseObject(messageAckStr,MessageAck.class);
            messageAck.setPubAppKey(pubAppKey);
            messageAck.setPubCode(pubCode);
            messageAck.setMessageId(messageId);
            String thirdMessageId = messageAck.getThirdPartyId();
            //4，组装返回给消费者的消息数据
            MqResponseMessage responseMessage = new MqResponseMessage();
            // The content is the payload object's toString.
            String content = sealedMessage.getPayload().getObj().toString();
            Map<String,String> properties = sealedMessage.getHeader().getOthers();
            // Internal headers, including the acknowledgement itself, are removed before the rest
            // are copied into the response. A null header map leaves the properties empty of
            // headers.
            if(properties != null) {
                properties.remove("MB_ORIGIN");
                properties.remove("MB_ATTR_PUB_APP_KEY");
                properties.remove("MB_ATTR_SUB_APP_KEY");
                properties.remove("MB_ATTR_MESSAGE_ACK");
                properties.remove("MB_ATTR_PUB_CODE");
                responseMessage.getProperties().putAll(properties);
            }
            responseMessage.setId(messageId);
            responseMessage.setPubAppKey(pubAppKey);
            responseMessage.setContent(content);
            responseMessage.setThirdPartyId(thirdMessageId);
            // Each response is marked as a first delivery and stamped with the time it was built.
            responseMessage.setConsumeTimes(1);
            responseMessage.setReceivedTime(System.currentTimeMillis());
            responseMessage.setPubCode(message.getPubCode());
            // The receipt handle is the acknowledgement re-serialized after the overrides, so it
            // carries this row's message id, pub key and pub code.
            responseMessage.setReceiptHandle(JacksonUtil.getInstance().toJson(messageAck));

            //5，消息数据发消息消费子应用
            messagesOfRep.add(responseMessage);
            // A feedback row is built per message, with the third-party id set and one timestamp
            // for the whole page.
            TempFeedbackMessage feedbackMessage = (TempFeedbackMessage) XBeanUtils.copyBeanNoException(message,TempFeedbackMessage.class);
            feedbackMessage.setThirdPartyId(thirdMessageId);
            feedbackMessage.setCreatedTime(now);
            feedbackMessage.setModifiedTime(now);
            feedbackMessages.add(feedbackMessage);
            // A PULLED trace is recorded for each message taken from the list.
            messageTraceInsertHandler.add(message.getMessageId(),thirdMessageId,subAppKey, MessageTraceStatusEnum.PULLED.getCode(),pubAppKey,pubCode);
        }
        // The counter drops by the number actually returned. Example: counter 10, page 10, and
        // only 7 popped before an empty read, so it drops by 7.
        if(CollectionUtils.isNotEmpty(messagesOfRep)){
            //6，缓存大小递减
            StringOps.decrBy(redisSizeKey,messagesOfRep.size());
        }
        return messagesOfRep;
    }
}
