/*
 * Consumes each ring event and decides, for each subscriber, whether the message is pushed and
 * with which extra properties. It resolves the publication from the local cache and takes
 * subscriber app keys from the event or from the cache. For each subscriber it builds a separate
 * Message, runs that subscriber's filter rules (evaluated concurrently by the private filter
 * methods) and tag rules against a JSON view, or diverts the message to delayed delivery.
 * Subscribers that pass are grouped by equal property maps. Each group is sent once, on another
 * thread pool, through the MQ producer registered for the publication's cluster and topic.
 */
package com.calnelor.janus.message.portal.distribution;

import com.jayway.jsonpath.JsonPath;
import com.lmax.disruptor.EventHandler;
import com.calnelor.apollo.utils.ErrorUtil;
import com.calnelor.janus.message.common.dto.api.CachePubDTO;
import com.calnelor.janus.message.common.dto.api.CacheSubscriptionTagDTO;
import com.calnelor.janus.message.common.dto.query.RedisMessageReplayDetailDto;
import com.calnelor.janus.message.common.enums.MessageTraceStatusEnum;
import com.calnelor.janus.message.common.enums.NodeTypeEnum;
import com.calnelor.janus.message.common.utils.ThreadPoolSubUtils;
import com.calnelor.janus.message.common.utils.ThreadPoolUtils;
import com.calnelor.janus.message.common.utils.id.IdGenerator;
import com.calnelor.janus.message.core.cache.PubLocalCache;
import com.calnelor.janus.message.core.cache.SubTagLocalCache;
import com.calnelor.janus.message.core.service.IMessageDelayService;
import com.calnelor.janus.message.core.service.IMqClusterService;
import com.calnelor.janus.message.core.utils.XMessageUtils;
import com.calnelor.janus.message.entity.Message;
import com.calnelor.janus.message.entity.MqCluster;
import com.calnelor.janus.message.entity.SubscriptionRule;
import com.calnelor.janus.message.portal.handler.MessageTraceInsertHandler;
import com.calnelor.janus.message.portal.handler.ReplayMessageTaskUpdateHandler;
import com.calnelor.janus.message.portal.localcache.SubRuleLocalCache;
import com.calnelor.janus.message.portal.mq.InitMQProducerAndConsumer;
import com.calnelor.janus.message.portal.mq.XMQProducer;
import com.calnelor.janus.message.portal.mq.init.AbsXMQ;
import com.calnelor.janus.message.portal.statistics.MessageOverstockRecordHandler;
import com.calnelor.janus.message.portal.utils.MessageUtil;
import com.calnelor.janus.pubsub.sdk.msg.SealedMessage;
import com.calnelor.janus.shooter.core.Shooter;
import com.calnelor.janus.shooter.core.entity.ShooterTarget;
import com.calnelor.janus.shooter.core.entity.TagFilter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

@Component
public class MsgDistributionEventHandler implements EventHandler<MsgDistributionEvent> {
    private static final Logger log = LoggerFactory.getLogger(MsgDistributionEventHandler.class);

    @Autowired
    @Lazy
    private SubTagLocalCache subTagLocalCache;

    /**
     * Supplies maps keyed by subscription tag id: the rule list, the filter lists by rule id, and
     * the shooter targets by rule id.
     */
    @Autowired
    private SubRuleLocalCache subRuleLocalCache;

    @Autowired
    private PubLocalCache pubLocalCache;

    @Autowired
    private IMqClusterService mqClusterService;

    @Autowired
    private MessageTraceInsertHandler messageTraceInsertHandler;

    @Autowired
    private ReplayMessageTaskUpdateHandler replayMessageTaskUpdateHandler;

    @Autowired
    private MessageOverstockRecordHandler messageOverstockRecordHandler;

    @Resource
    private IMessageDelayService messageDelayService;

    @Override
    public void onEvent(MsgDistributionEvent event, long sequence, boolean endOfBatch) throws Exception {
        SealedMessage compress = event.getMessage().getSealedMessage();
        Message messageWithNoPropertyAndContent = MessageUtil.extractMessageWithNoPropertyAndContent(compress);
        RedisMessageReplayDetailDto replayDetailDto = event.getMessage().getReplayDetailDto();
        String pubCode = messageWithNoPropertyAndContent.getPubCode();
        String pubAppKey = messageWithNoPropertyAndContent.getPubAppKey();
        // The lookup runs even when the publisher app key is empty; if it finds the publication,
        // the key is filled in from it so later lookups and sends carry it.
        CachePubDTO pubDTO = pubLocalCache.get(pubAppKey,pubCode);
        if (StringUtils.isEmpty(pubAppKey) && Objects.nonNull(pubDTO)) {
            pubAppKey = pubDTO.getAppKey();
        }
        // Without a publication there is no cluster or topic to send to, so the event is dropped;
        // during a replay the task records the error.
        if (Objects.isNull(pubDTO)) {
            log.error("can not found pubCode [{}],pubAppKey [{}]",pubCode,pubAppKey);
            replayMessageTaskUpdateError(replayDetailDto, "can not found pubCode");
            return;
        }
        Set<String> appKeysOfSub = event.getMessage().getAppKeysOfSub();
        if (CollectionUtils.isEmpty(appKeysOfSub)) {
            appKeysOfSub = subTagLocalCache.getSubAppKey(pubAppKey,pubCode);
        }
        if (CollectionUtils.isEmpty(appKeysOfSub)) {
            log.warn("can not found appKey by pubCode [{}],pubAppKey [{}]",pubCode,pubAppKey);
            replayMessageTaskUpdateError(replayDetailDto, "can not found appKey");
            return;
        }
        // Subscribers cleared for immediate push, and the property map each will carry; both are
        // filled in the same branch, so they stay in step.
        List<String> appKeysOfNeedSend = new ArrayList<>();
        Map<String, Map<String, String>> appKey2Properties = new HashMap<>();
        for (String appKeyOfSub : appKeysOfSub) {
            CacheSubscriptionTagDTO cacheSubscriptionTagDTO =subTagLocalCache.getByPubCodeAndSubAppKey(pubCode,pubAppKey,appKeyOfSub);
            // A subscriber without a tag record is skipped, and the rest are still processed.
            if (Objects.isNull(cacheSubscriptionTagDTO)) {
                log.warn("can not found cacheSubscriptionTagDTO by pubCode [{}] appKey [{}] appKeyOfSub [{}] ",pubCode,pubAppKey,appKeyOfSub);
                replayMessageTaskUpdateError(replayDetailDto,"can not found cacheSubscriptionTagDTO");
                continue;
            }

            // 每个订阅方一份消息: 一个订阅方的标签不带给别的订阅方
            Message subMessage = MessageUtil.extractMessageWithNoPropertyAndContent(compress);
            // With no rules, send stays true and the message goes out without the header extras or
            // content being copied into it.
            List<SubscriptionRule> subscriptionRules = subRuleLocalCache.subTag2Rules.get(cacheSubscriptionTagDTO.getId());
            boolean send = true;
            if (CollectionUtils.isNotEmpty(subscriptionRules)) {
                // Header extras and payload text are copied in only when rules exist, because the
                // rules read them from the JSON view.
                subMessage.getProperties().putAll(compress.getHeader().getOthers());
                subMessage.setContent(compress.getPayload().getObj().toString());

                    // Atomics are used because the lambdas below must update these values;
                    // everything here runs on the consumer thread.
                    AtomicReference<String> jsonText = new AtomicReference<>();
                    AtomicBoolean needDecompress = new AtomicBoolean(false);
                    // content is only needed when a filter refers to a "content." attribute
                    for (SubscriptionRule rule : subscriptionRules) {
                        // For each filter rule, the whole filter map of this subscription tag is
                        // scanned.
                        if (NodeTypeEnum.FILTER.getCode().equals(rule.getRuleType())) {
                            Map<String, List<TagFilter>> ruleId2Filter = subRuleLocalCache.subTag2FilterRules.get(cacheSubscriptionTagDTO.getId());
                            if (MapUtils.isEmpty(ruleId2Filter)) {
                                continue;
                            }
                            ruleId2Filter.forEach((k, v) -> {
                                if (v == null) {
                                    return;
                                }
                                v.stream().forEach(tagFilter -> {
                                    // This return only leaves the lambda; once the flag is set it
                                    // stays true.
                                    boolean b = tagFilter.getAttrName().startsWith("content.");
                                    if (b) {
                                        needDecompress.set(true);
                                        return;
                                    }
                                });
                            });
                        }
                    }

                    // Example: a filter on content.orderId with header bigDataCompress=true builds
                    // the JSON from decompressed content. In every other case content is set to {}
                    // first, so filters and tag rules see an empty content object.
                    if (needDecompress.get() && Objects.equals("true",compress.getHeader().getOthers().get("bigDataCompress"))) {
                        jsonText.set(XMessageUtils.convertPathJsonStringDecompress(subMessage));
                    } else {
                        subMessage.setContent("{}");
                        jsonText.set(XMessageUtils.convertPathJsonString(subMessage));
                    }


                // Rules run in list order, so tags added by a tag rule appear in the JSON that
                // later rules read.
                for (SubscriptionRule rule : subscriptionRules) {
                        if (NodeTypeEnum.FILTER.getCode().equals(rule.getRuleType())) {
                            Map<String, List<TagFilter>> ruleId2Filter = subRuleLocalCache.subTag2FilterRules.get(cacheSubscriptionTagDTO.getId());
                            if (MapUtils.isNotEmpty(ruleId2Filter)) {
                                // send takes the combined result of all filter lists of this tag,
                                // as computed by filter below.
                                send = filter(jsonText.get(), ruleId2Filter);
                                continue;
                            }
                        }

                        if (NodeTypeEnum.TAG.getCode().equals(rule.getRuleType())) {
                            Map<String, ShooterTarget> ruleId2ShooterTarget = subRuleLocalCache.subTag2TagRules.get(cacheSubscriptionTagDTO.getId());
                            if (MapUtils.isNotEmpty(ruleId2ShooterTarget)) {
                                // Each shooter target is evaluated separately. A failure is logged
                                // and yields no tags; tags found are merged into the properties
                                // and the JSON is rebuilt so the next target sees them.
                                ruleId2ShooterTarget.forEach((k,v)->{
                                    Map<String, String> addTags = null;
                                    try {
                                        Shooter shooter = new Shooter(v, "");
                                        addTags = shooter.shoot(JsonPath.parse(jsonText.get()));
                                    } catch (Exception ex) {
                                        log.error("Failed to generate tag",ex);
                                    }
                                    if (MapUtils.isNotEmpty(addTags)) {
                                        subMessage.getProperties().putAll(addTags);
                                        jsonText.set(XMessageUtils.convertPathJsonString(subMessage));
                                    }

                                });

                            }
                        }
                }
            }

            if (send) {
                // A subscriber set for delayed delivery gets a delay record keyed by message id
                // instead of a push now; a message already flagged as delayed goes straight to
                // sending.
                if (Boolean.TRUE.equals(cacheSubscriptionTagDTO.getDelayMsg()) && !subMessage.isDelay()) {
                        messageDelayService.asyncSave("" + subMessage.getId(), null, cacheSubscriptionTagDTO.getSubAppKey(),
                                cacheSubscriptionTagDTO.getDelayPeriod(), cacheSubscriptionTagDTO.getDelayUnit());
                }else {
                    appKeysOfNeedSend.add(appKeyOfSub);
                    appKey2Properties.put(appKeyOfSub, subMessage.getProperties());
                }
            } else {
                // Filtered-out subscribers are traced as UN_PUSHED_FILTERED, so the drop is
                // visible per subscriber.
                messageTraceInsertHandler.add(subMessage.getId(),"",appKeyOfSub, MessageTraceStatusEnum.UN_PUSHED_FILTERED.getCode(),
                        pubAppKey,pubCode);
                log.warn("can not pass subscriptionRules , pubCode [{}] appKey [{}] appKeyOfSub [{}] ",pubCode,pubAppKey,appKeyOfSub);
                replayMessageTaskUpdateError(replayDetailDto,"can not pass subscriptionRules");
            }
        }
        // When nothing is left to push, for example because all subscribers were filtered or
        // delayed, processing ends before any cluster lookup.
        if (CollectionUtils.isEmpty(appKeysOfNeedSend)) {
            return;
        }


        String mqClusterCode = pubDTO.getMqClusterCode();
        if (StringUtils.isEmpty(mqClusterCode)) {
            log.error("pub not set mqClusterCode the pubCode [{}] pubAppKey [{}] ",pubCode,pubAppKey);
            replayMessageTaskUpdateError(replayDetailDto,"pub not set mqClusterCode the pubCode");
            return;
        }
        MqCluster mqCluster = mqClusterService.findByCodeInCache(mqClusterCode);
        // Producers are registered under a key built from MQ type, cluster code and topic. If no
        // producer is found, the push is dropped and no replay task is updated.
        String producerKey = AbsXMQ.getProducerKey(mqCluster.getMqType(),mqCluster.getCode(),pubDTO.getTopicName());
        XMQProducer producer = InitMQProducerAndConsumer.MQ_PRODUCER_SUB.get(producerKey);
        if (Objects.isNull(producer)) {
            log.error("message bus distribution can not found key [{}] of producer", producerKey);
            return;
        }
        // Effectively final copy for the lambda below, since pubAppKey may have been reassigned
        // above.
        String finalPubAppKey = pubAppKey;

        // 属性 (含标签规则加的标签) 相同的订阅方共用一条消息
        Map<Map<String, String>, List<String>> properties2AppKeys = appKeysOfNeedSend.stream()
                .collect(Collectors.groupingBy(appKey2Properties::get));
        // Grouping compares map contents: if subscribers a and b carry equal properties and c got
        // tag level=vip, there are two sends, one for [a, b] and one for [c].
        try {
            properties2AppKeys.forEach((properties, appKeys) -> {
            // Each group gets a copy of the original header extras overlaid with its own
            // properties, while the payload object is shared with the original message.
            Map<String, String> others = new HashMap<>(compress.getHeader().getOthers());
            others.putAll(properties);
            SealedMessage subCompress = new SealedMessage(new SealedMessage.Header(compress.getHeader().getUserId(), compress.getHeader().getRequestName(), others), compress.getPayload());
            // Sending and push counting run on the subscription pool. The catch below therefore
            // only covers building and submitting groups, and the consumer does not wait for
            // sends.
            ThreadPoolSubUtils.execute(()->{
                log.info("distribution message start the messageId[{}]",messageWithNoPropertyAndContent.getId());
                producer.sendSealedMessage(subCompress, appKeys, finalPubAppKey, pubCode, replayDetailDto, replayMessageTaskUpdateHandler);
                messageOverstockRecordHandler.incrPushCount(subCompress, appKeys, mqCluster.getCode(), pubDTO.getTopicName());
                log.info("distribution message end the messageId[{}]",messageWithNoPropertyAndContent.getId());

            });
            });
        } catch (Exception ex) {
            String errorMess = "消息轨迹处理异常:["+ErrorUtil.getStackMsg(ex)+"]\n";
            log.error(errorMess);
        }
    }

    /**
     * Acts only during replays, that is, when replay details with a non-blank task id are present;
     * add without replay details passes null, so nothing happens. A fresh timestamp id is passed
     * as the third-party message id.
     */
    private void replayMessageTaskUpdateError(RedisMessageReplayDetailDto replayDetailDto,String errorMess) {
        if (Objects.nonNull(replayDetailDto) && StringUtils.isNotBlank(replayDetailDto.getTaskId())) {
            String thirdMessageId = String.valueOf(IdGenerator.generateTimestampId());
            replayMessageTaskUpdateHandler.add(replayDetailDto,thirdMessageId,errorMess);
        }
    }

    /**
     * Combines the filter lists of one subscription tag with AND: each list runs as a FutureTask
     * on ThreadPoolUtils, results are awaited in map order, and the first false returns false. An
     * interrupted or failed task is logged and counted as passing, and an empty map passes.
     * Example: lists true, false, true give false.
     */
    private boolean filter(String content, Map<String, List<TagFilter>> ruleId2Filters) {
        List<FutureTask<Boolean>> tasks = new ArrayList<>();
        ruleId2Filters.forEach((k,v) -> {
                                    Callable<Boolean> contentFilterCable = () -> filter(content,v);
        FutureTask<Boolean> task = new FutureTask<>(contentFilterCable);
        ThreadPoolUtils.execute(task);
        tasks.add(task);

        });
        for(FutureTask<Boolean> task : tasks) {
            try {
                Boolean filterResp = task.get();
                if (!filterResp) {
                    return false;
                }
            } catch (InterruptedException e) {
                log.error("disrupt消息分发中断异常[{}]",e);
            } catch (ExecutionException e) {
                log.error("disrupt消息分发执行异常[{}]",e);
            }
        }
        return true;

    }
    /**
     * Wraps one filter list in a throwaway ShooterTarget and lets the Shooter test it against the
     * JSON, which is parsed again for each list.
     */
    private boolean filter(String jsonText, List<TagFilter> filters) {

        ShooterTarget target = new ShooterTarget();
        target.setFilters(filters);

        Shooter shooter = new Shooter(target, "");

        return shooter.filter(JsonPath.parse(jsonText));
    }
}
