/*
 * Moves messages from a Kafka topic into storage that subscribers can read from, either as
 * database rows or as JSON entries in per-subscriber Redis lists. Each pull method builds its own
 * consumer and subscribes it to one topic. It then loops poll, convert and store for as long as
 * the static status map in MqMessageOnBackgroundThread holds true for that topic. Each record is
 * unwrapped into a NeedPullMessage by buildNeedPullMessage. Any exception inside the loop closes
 * the consumer and replaces it with a fresh subscribed one. The database path and the Redis path
 * use different group-id prefixes, so under Kafka group semantics each one receives the topic's
 * records on its own.
 */
package com.calnelor.janus.message.portal.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.calnelor.apollo.utils.ErrorUtil;
import com.calnelor.apollo.utils.JacksonUtil;
import com.calnelor.janus.message.common.dto.MessageAck;
import com.calnelor.janus.message.common.dto.mq.KafkaMQConnectionConfigDTO;
import com.calnelor.janus.message.common.utils.ThreadPoolSubUtils;
import com.calnelor.janus.message.common.utils.id.IdGenerator;
import com.calnelor.janus.message.core.cache.XRedisCacheUtil;
import com.calnelor.janus.message.entity.Message;
import com.calnelor.janus.message.entity.NeedPullMessage;
import com.calnelor.janus.message.localCache.ThresholdConfigCache;
import com.calnelor.janus.message.mapper.NeedPullMessageMapper;
import com.calnelor.janus.message.portal.config.KafkaDefaultConfig;
import com.calnelor.janus.message.portal.constants.KafkaRedisKey;
import com.calnelor.janus.message.portal.handler.MqMessageOnBackgroundThread;
import com.calnelor.janus.message.portal.service.PullMessageFromMqOnBackgroundService;
import com.calnelor.janus.pubsub.sdk.msg.SealedMessage;
import com.calnelor.janus.pubsub.sdk.utils.SealedMessageBuilder;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.kafka.clients.consumer.ConsumerConfig;
import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.ConsumerRecords;
import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class PullMessageFromMqOnBackgroundServiceImpl implements PullMessageFromMqOnBackgroundService {
  private static final Logger log = LoggerFactory.getLogger(PullMessageFromMqOnBackgroundServiceImpl.class);
  @Autowired
  private NeedPullMessageMapper pullMapper;
  @Autowired
  private KafkaDefaultConfig kafkaDefaultConfig;

  @Override
  @Transactional(rollbackFor = RuntimeException.class)
  public void testSaveMessage(int num) {
    // Runs ten save calls on the shared thread pool and then waits for each of them in order; the
    // num argument is not passed on.
    List<FutureTask<String>> tasks = new ArrayList<>();
    for (int i = 0; i < 10; i++) {
      int finalI = i;
      Callable<String> callable = () -> {
        save(finalI);
        return "ok";
      };
      FutureTask<String> task = new FutureTask<>(callable);
      // The FutureTask is kept so that its result, or its failure, can be collected afterwards
      // through get().
      ThreadPoolSubUtils.execute(task);
      tasks.add(task);
    }

    for (FutureTask<String> task : tasks) {
      try {
        // get() blocks until that task finishes and rethrows any failure from save wrapped in an
        // ExecutionException; the first failure found becomes a RuntimeException and ends the
        // method.
        task.get();
      } catch (Exception e) {
        log.error("background pull message exception", e);
        throw new RuntimeException("background pull message exception");
      }
    }

  }

  @Transactional
  public void save(int num) {
    Date now = new Date();

    // Builds one row with fixed placeholder values and a fresh timestamp id, then inserts it
    // through the batch mapper as a one-element list.
    NeedPullMessage message = new NeedPullMessage();
    message.setId(String.valueOf(IdGenerator.generateTimestampId()));
    message.setPubCode("testSaveMessage");
    message.setPubAppKey("testSaveMessage");
    message.setSubAppKey("testSaveMessage");
    message.setModifiedTime(now);
    message.setCreatedTime(now);
    message.setModifier("testSaveMessage");
    message.setCreator("testSaveMessage");
    message.setJsonStr("testSaveMessage");

    List<NeedPullMessage> messageList = new ArrayList<>();
    messageList.add(message);

    pullMapper.addBatch(messageList);

    if (num / 3 == 0) {
      int i = 100 / 0;
    }
  }

  @Override
  public void pullMessageToDb(KafkaMQConnectionConfigDTO config, String topicName) {
    // The group id becomes "GROUP-DB-" plus the topic, so the database consumer keeps its own
    // offsets, apart from the Redis consumer.
    Properties consumerConfigs = buildConsumerConfigs(config, "GROUP-DB", topicName);
    KafkaConsumer consumer = new KafkaConsumer(consumerConfigs);
    //订阅topic
    consumer.subscribe(Arrays.asList(topicName));
    // The flag is read once per iteration, so a stop only takes effect after the current poll and
    // its one-second sleep have finished.
    while (canStart(topicName)) {
      try {
        List<NeedPullMessage> messageList = pollMessage(consumer);
        if (messageList.size() > 0) {
          log.info("topicNames[{}],groupId[{}],拉取了[{}]条消息", topicName, consumerConfigs.get("group.id"), messageList.size());
          saveMessageToDb(messageList);
        }
      } catch (Exception e) {
        // The reassignment matters: pollMessageError closes the old consumer and returns a new
        // one, and later polls and the final close must use the returned instance.
        consumer = pollMessageError(consumerConfigs, consumer, topicName, e);
      }
    }
    try {
      // A failure while closing is only logged, so the method still returns normally once it has
      // been stopped.
      consumer.close();
      log.info("pullMessageToDb consumer closed, topicName is: {},", topicName);
    } catch (Exception e) {
      log.error("pullMessageToDb consumer close fail, topicName is: {}, error is: {}", topicName, ErrorUtil.getStackMsg(e));
    }
  }

  private boolean canStart(String topicName) {
    // A topic with no entry, or with a false entry, counts as stopped; the null check keeps the
    // Boolean from being unboxed while it is null.
    return MqMessageOnBackgroundThread.kafka_topic_status.get(topicName) != null && MqMessageOnBackgroundThread.kafka_topic_status.get(topicName);
  }

  /**
   * 保存消息到db，并累加当前应用下总消息数量
   *
   * @param needPullMessageList
   */
  private void saveMessageToDb(List<NeedPullMessage> needPullMessageList) {
    if (CollectionUtils.isNotEmpty(needPullMessageList)) {
      // Inserts run in slices of at most 900 rows, so 2000 messages go in as batches of 900, 900
      // and 200.
      List<List<NeedPullMessage>> subMessageList = Lists.partition(needPullMessageList, 900);
      for (List<NeedPullMessage> messageList : subMessageList) {
        pullMapper.addBatch(messageList);
      }
      // Messages with a blank subAppKey are still inserted above, but they are left out of the
      // per-application count.
      Map<String, List<NeedPullMessage>> map = needPullMessageList.stream()
          .filter(e -> StringUtils.isNotBlank(e.getSubAppKey()))
          .collect(Collectors.groupingBy(e -> e.getSubAppKey()));
      for (String subAppKey : map.keySet()) {
        // 应用下消息的总数量
        List<NeedPullMessage> subAppMessages = map.get(subAppKey);
        // 应用下，仅仅存在db里面的总消息数量统计key
        String dbSizeKey = KafkaRedisKey.getDbSizeKey(subAppKey);
        String dbSize = XRedisCacheUtil.StringOps.get(dbSizeKey);
        // If the counter key is missing, it is created with this batch's size; otherwise it is
        // incremented by that size. For example, a stored "40" plus 15 new messages gives 55.
        if (StringUtils.isEmpty(dbSize)) {
          XRedisCacheUtil.StringOps.set(dbSizeKey, String.valueOf(subAppMessages.size()));
        } else {
          XRedisCacheUtil.StringOps.incrBy(dbSizeKey, subAppMessages.size());
        }
      }
    }
  }

  @Override
  public void pullMessageToRedis(KafkaMQConnectionConfigDTO config, String topicName) {
    // Same loop as pullMessageToDb, with a "GROUP-REDIS-" group id, and each batch is handed to
    // pushMessageToRedis.
    Properties consumerConfigs = buildConsumerConfigs(config, "GROUP-REDIS", topicName);
    KafkaConsumer consumer = new KafkaConsumer(consumerConfigs);
    //订阅topic
    consumer.subscribe(Arrays.asList(topicName));
    while (canStart(topicName)) {
      try {
        List<NeedPullMessage> messageList = pollMessage(consumer);
        if (messageList.size() > 0) {
          log.info("topicNames[{}],groupId[{}],拉取了[{}]条消息", topicName, consumerConfigs.get("group.id"), messageList.size());
          pushMessageToRedis(messageList);
        }
      } catch (Exception e) {
        consumer = pollMessageError(consumerConfigs, consumer, topicName, e);
      }
    }
    try {
      consumer.close();
      log.info("pullMessageToRedis consumer closed, topicName is: {},", topicName);
    } catch (Exception e) {
      log.error("pullMessageToRedis consumer close fail, topicName is: {}, error is: {}", topicName, ErrorUtil.getStackMsg(e));
    }
  }

  /**
   * push message to redis list
   *
   * @param messageList
   */
  private void pushMessageToRedis(List<NeedPullMessage> messageList) {
    if (CollectionUtils.isNotEmpty(messageList)) {
      // Groups the serialized messages by subAppKey. A null subAppKey becomes its own HashMap key.
      Map<String, List<String>> map = new HashMap<>();
      for (NeedPullMessage message : messageList) {
        String subAppKey = message.getSubAppKey();
        List<String> redisMessages = map.get(subAppKey);
        if (redisMessages == null) {
          redisMessages = new ArrayList<>();
        }
        redisMessages.add(JacksonUtil.getInstance().toJson(message));
        map.put(subAppKey, redisMessages);
      }
      for (String subAppKey : map.keySet()) {
        // The limit is read from ThresholdConfigCache on every key and falls back to 200.
        long pushRedisTotalSize = ThresholdConfigCache.getValue("pull_message_size_on_redis_limit", 200L);
        String redisSizeKey = KafkaRedisKey.getRedisSizeKey(subAppKey);
        String redisSizeValue = XRedisCacheUtil.StringOps.get(redisSizeKey);
        long redisSize = 0;
        // A missing counter is treated as 0 and stored as "0", so the incrBy below always has an
        // existing value to work on.
        if (StringUtils.isNotEmpty(redisSizeValue)) {
          redisSize = Long.parseLong(redisSizeValue);
        } else {
          XRedisCacheUtil.StringOps.set(redisSizeKey, String.valueOf(redisSize));
        }
        // redis队列的长度没有超过这个阈值，继续往redis里面推送
        if (redisSize < pushRedisTotalSize) {
          List<String> redisMessages = map.get(subAppKey);
          // 记录队列的长度，方便比对
          XRedisCacheUtil.StringOps.incrBy(redisSizeKey, redisMessages.size());
          String redisMessageKey = KafkaRedisKey.getRedisMessageKey(subAppKey);
          XRedisCacheUtil.ListOps.lLeftPushAll(redisMessageKey, redisMessages);
        }
      }
    }
  }

  /**
   * 重新连接kafka，重新拉取消息
   *
   * @param consumerConfigs
   * @param consumer
   * @param topicName
   * @param e
   * @return
   */
  private KafkaConsumer pollMessageError(Properties consumerConfigs, KafkaConsumer consumer, String topicName, Exception e) {
    String errorMess = "定时拉取kafka集群上的消息异常,,topicName[" + topicName + "],groupId[" + consumerConfigs.get("group.id") + "],error:[" + ErrorUtil.getStackMsg(e) + "]\n";
    log.error(errorMess);
    // The old consumer is closed before the new one is built from the same properties, which keeps
    // the same group id and topic.
    consumer.close();
    consumer = new KafkaConsumer(consumerConfigs);
    consumer.subscribe(Arrays.asList(topicName));
    return consumer;
  }

  /**
   * 拉取kafka集群上的消息
   *
   * @param consumer
   * @return
   */
  private List<NeedPullMessage> pollMessage(KafkaConsumer consumer) {
    List<NeedPullMessage> messageList = new ArrayList<>();
    // 最大拉取时间1s
    ConsumerRecords<String, String> records = consumer.poll(Duration.ofMillis(1000));
    for (ConsumerRecord<String, String> record : records) {
      NeedPullMessage NeedPullMessage = buildNeedPullMessage(record);
      messageList.add(NeedPullMessage);
    }
    try {
      // The extra one-second pause runs after every poll, so each loop pass takes at least one
      // second even when records are waiting. An interrupt is logged and the list is still
      // returned.
      Thread.sleep(1000);
    } catch (InterruptedException e) {
      log.error("中断异常");
    }
    return messageList;
  }

  /**
   * build kafka consumer configs
   *
   * @param config
   * @param topicName
   * @return
   */
  private Properties buildConsumerConfigs(KafkaMQConnectionConfigDTO config, String groupIdPrex, String topicName) {
    Properties consumerConfigs = new Properties();
    // For example, the prefix "GROUP-DB" and the topic "orders" give the group id
    // "GROUP-DB-orders".
    String groupId = groupIdPrex + "-" + topicName;
    // 设置默认值
    for (String key : kafkaDefaultConfig.consumerConfigs().stringPropertyNames()) {
      consumerConfigs.put(key, kafkaDefaultConfig.consumerConfigs().getProperty(key));
    }
    // 设置项目配置
    consumerConfigs.put(ConsumerConfig.BOOTSTRAP_SERVERS_CONFIG, config.getBootstrapServers());
    consumerConfigs.put(ConsumerConfig.GROUP_ID_CONFIG, groupId);
    // A null or zero value leaves the default max.poll.records in place.
    if (config.getMaxPollRecords() != null && config.getMaxPollRecords() != 0) {
      consumerConfigs.put(ConsumerConfig.MAX_POLL_RECORDS_CONFIG, config.getMaxPollRecords());
    }
    return consumerConfigs;
  }

  /**
   * build kafka message
   *
   * @param record
   * @return
   */
  private NeedPullMessage buildNeedPullMessage(ConsumerRecord<String, String> record) {
    Date now = new Date();
    // The record value is parsed as a SealedMessage and decompressed. The original Message JSON,
    // the subscriber app key and the ack JSON are then read from the header's "others" map.
    SealedMessage sealedMessage = JacksonUtil.getInstance().fromJson(record.value(), SealedMessage.class);
    sealedMessage = SealedMessageBuilder.decompress(sealedMessage);
    // 解析原始消息
    String messageStr = (String) sealedMessage.getHeader().getOthers().get("MB_ORIGIN");
    Message message = JSONObject.parseObject(messageStr, com.calnelor.janus.message.entity.Message.class);
    String messageId = String.valueOf(message.getId());
    String pubAppKey = message.getPubAppKey();
    String pubCode = message.getPubCode();
    // 解析消息接收方的appKey
    String subAppKey = (String) sealedMessage.getHeader().getOthers().get("MB_ATTR_SUB_APP_KEY");
    // 需要拉取的消息对象
    NeedPullMessage NeedPullMessage = new NeedPullMessage();
    NeedPullMessage.setId(String.valueOf(IdGenerator.generateTimestampId()));
    // The original id goes through String.valueOf and then Long.parseLong, so a missing id throws
    // here; any such parse failure leaves pollMessage and goes to the loop's catch, which rebuilds
    // the consumer.
    NeedPullMessage.setMessageId(Long.parseLong(messageId));
    NeedPullMessage.setPubAppKey(pubAppKey);
    NeedPullMessage.setSubAppKey(subAppKey);
    NeedPullMessage.setPubCode(pubCode);
    NeedPullMessage.setCreator("system");
    NeedPullMessage.setCreatedTime(now);
    NeedPullMessage.setModifiedTime(now);
    NeedPullMessage.setModifier("system");
    String messageAckStr = (String) sealedMessage.getHeader().getOthers().get("MB_ATTR_MESSAGE_ACK");
    // The ack JSON supplies only the third-party id; if the header entry is absent, reading that
    // id fails with an exception.
    MessageAck messageAck = JSONObject.parseObject(messageAckStr, MessageAck.class);
    NeedPullMessage.setThirdPartyId(messageAck.getThirdPartyId());
    // message中的标签
    Map<String, String> properties = new HashMap<>();
    if (sealedMessage.getHeader().getOthers() != null) {
      properties.putAll(sealedMessage.getHeader().getOthers());
    }
    // The stored JSON is the raw record value as received, not the decompressed SealedMessage.
    NeedPullMessage.setJsonStr(record.value());
    return NeedPullMessage;
  }
}
