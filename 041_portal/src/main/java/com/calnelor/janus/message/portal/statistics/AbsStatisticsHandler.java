/*
 * Accumulates in-memory counters for published messages and for per-subscriber consumption, keyed
 * by upper-cased parts joined with "@@". A background thread started in the constructor flushes
 * these counters every five seconds into the message-statistics and message-consumer-statistics
 * tables. Each flush swaps the live maps for fresh ones, so new increments go into the new maps
 * while the old snapshots are written. Static helpers format and parse minute timestamps
 * (yyyyMMddHHmm) and read a count from Redis.
 */
package com.calnelor.janus.message.portal.statistics;

import com.calnelor.apollo.utils.DateFormatUtil;
import com.calnelor.apollo.utils.ErrorUtil;
import com.calnelor.janus.message.common.utils.id.IdGenerator;
import com.calnelor.janus.message.core.cache.XRedisCacheUtil;
import com.calnelor.janus.message.core.service.IMessageConsumerStatisticsService;
import com.calnelor.janus.message.core.service.IMessageStatisticsService;
import com.calnelor.janus.message.entity.MessageConsumerStatistics;
import com.calnelor.janus.message.entity.MessageStatistics;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public abstract class AbsStatisticsHandler {

  private static final Logger log = LoggerFactory.getLogger(AbsStatisticsHandler.class);
  /**
   * volatile so that incrementing threads see the new map reference after doSave swaps it.
   */
  private volatile Map<String, Integer> messageConsumerCount = new ConcurrentHashMap<>();
  private volatile Map<String, Integer> messageCount = new ConcurrentHashMap<>();
  /**
   * True while no flush is running; doSave clears it and restores it in finally.
   */
  private volatile boolean canSave = true;

  @Autowired
  private IMessageStatisticsService messageStatisticsService;

  @Autowired
  private IMessageConsumerStatisticsService messageConsumerStatisticsService;

  public AbsStatisticsHandler() {
    // Each instance starts its own loop thread; the first flush happens only after the first
    // five-second sleep.
    new Thread(() -> timeToDoSave()).start();
  }

  public void timeToDoSave() {
    while (true) {
      //每5秒检查一次,若当前没有保存在进行则执行doSave()
      try {
        TimeUnit.SECONDS.sleep(5);
      } catch (InterruptedException e) {
        // An interrupt is only logged; the loop carries on and still checks canSave.
        log.error("\u4e2d\u65ad\u5f02\u5e38");
      }
      if (canSave) {
        doSave();
      }
    }
  }

  public String getKey(String... args) {
    // For example, ("appA", "pubB", "c1") gives "APPA@@PUBB@@C1", so every stored key and every
    // persisted key part is upper-case.
    return String.join("@@", args).toUpperCase();
  }

  public void incrMessage(String key) {
    // compute updates each key atomically in the ConcurrentHashMap: an absent key starts at 1, and
    // an existing key goes up by one.
    messageCount.compute(
        key,
        (k, v) -> {
          if (v == null) {
            return 1;
          }
          return ++v;
        }
    );
  }

  public void incrMessageConsumer(String key) {
    messageConsumerCount.compute(
        key,
        (k, v) -> {
          if (v == null) {
            return 1;
          }
          return ++v;
        }
    );
  }

  /**
   * 保存之后到messagestatistics和messageconsumerstatistics两个表
   */
  public void doSave() {
    try {
      canSave = false;
      //创建此时的日时间
      Date now = new Date();

      //将消费者的数量重新塞入一个新变量
      Map<String, Integer> saveMessageConsumerCount = messageConsumerCount;
      messageConsumerCount = new ConcurrentHashMap<>();//再新建一个去记录消费者的数量
      Map<String, Integer> savemessageCount = messageCount;
      messageCount = new ConcurrentHashMap<>();//再新建一个去记录消费数量

      //用于保存messageConsumerStatistics对象的集合 messageConsumerStatistics数量统计的保存集合
      List<MessageConsumerStatistics> messageConsumerStatisticsList = new ArrayList<>();

      //遍历已经被保存的消费者数量
      for (Map.Entry<String, Integer> entry : saveMessageConsumerCount.entrySet()) {
        //获得entry中的key("key1@@key2@@key3")
        String key = entry.getKey();

        //按照key值
        String[] splits = key.split("@@");
        //判断是否是订阅方对象拆分长度
        if (splits.length == 3) {
          MessageConsumerStatistics messageConsumerStatistics = new MessageConsumerStatistics();
          messageConsumerStatistics.setId(IdGenerator.generateTimestampId());
          messageConsumerStatistics.setCreatedTime(now);
          messageConsumerStatistics.setCount(entry.getValue());
          messageConsumerStatistics.setSubAppKey(splits[0]);//订阅方的Sub对象的订阅方应用的appKey
          messageConsumerStatistics.setPubAppKey(splits[1]);//发布者pub对象的消息发布方应用的appKey
          messageConsumerStatistics.setPubCode(splits[2]);//发布者pub对象的消息代码reference
          messageConsumerStatisticsList.add(messageConsumerStatistics);
        }
      }

      if (CollectionUtils.isNotEmpty(messageConsumerStatisticsList)) {
        //messageConsumerStatistics的数据表
        messageConsumerStatisticsService.addBatch(messageConsumerStatisticsList);

      }

      List<MessageStatistics> messageStatisticsList = new ArrayList<>();

      for (Map.Entry<String, Integer> entry : savemessageCount.entrySet()) {
        //获得entry中的key("key1@@key2")
        String key = entry.getKey();
        String[] splits = key.split("@@");
        // Only two-part keys become message rows, in the order pubAppKey, pubCode.
        if (splits.length == 2) {
          MessageStatistics messageStatistics = new MessageStatistics();
          messageStatistics.setId(IdGenerator.generateTimestampId());//生成id
          messageStatistics.setCreatedTime(now);
          messageStatistics.setCount(entry.getValue());
          messageStatistics.setPubAppKey(splits[0]);//发布者pub对象的消息发布方应用的appKey
          messageStatistics.setPubCode(splits[1]);//发布者pub对象的消息代码reference
          messageStatisticsList.add(messageStatistics);
        }
      }

      if (CollectionUtils.isNotEmpty(messageStatisticsList)) {

        messageStatisticsService.addBatch(messageStatisticsList);
      }
    } catch (Exception e) {
      // Any exception in the flush is logged with its stack trace, and the finally block
      // re-enables saving for the next tick.
      String errorMess = "\u6d88\u606f\u6570\u91cf\u7edf\u8ba1\u5f02\u5e38:[" + ErrorUtil.getStackMsg(e) + "]\n";
      log.error(errorMess);
    } finally {
      canSave = true;

    }
  }

  /**
   * Formats the current time shifted by preMinute minutes; for example, -5 gives the minute string
   * for five minutes ago.
   */
  public static String getMinute(Integer preMinute) {

    Calendar beforeTime = Calendar.getInstance();
    beforeTime.add(Calendar.MINUTE, preMinute);

    Date beforeD = beforeTime.getTime();

    return DateFormatUtil.formatDate(beforeD, "yyyyMMddHHmm");

  }

  public static String getMinute(Date date, Integer minute) {
    Calendar beforeTime = Calendar.getInstance();
    beforeTime.setTime(date);
    beforeTime.add(Calendar.MINUTE, minute);

    Date beforeD = beforeTime.getTime();

    return DateFormatUtil.formatDate(beforeD, "yyyyMMddHHmm");
  }

  /**
   * The ParsePosition overload returns null on unparseable input instead of throwing.
   */
  public static Date stringToDate(String timeStr) {
    SimpleDateFormat dateFormator = new SimpleDateFormat("yyyyMMddHHmm");
    Date resDate = dateFormator.parse(timeStr, new ParsePosition(0));
    return resDate;
  }

  /**
   * A missing or empty Redis value counts as 0; a non-numeric value makes Integer.valueOf throw
   * NumberFormatException.
   */
  public static Integer getSendCountMinute(String key) {
    String countStr = XRedisCacheUtil.StringOps.get(key);
    if (StringUtils.isEmpty(countStr)) {
      countStr = "0";
    }
    return Integer.valueOf(countStr);
  }
}
