/*
 * Fans a pull for one subscriber app key out to every MQ consumer registered for that key. Each
 * pull runs as a task on a shared thread pool, and the method then waits on the tasks in the order
 * they were submitted. The messages are merged into one list, and pull counts are recorded for
 * each non-empty batch. pullMessagesOfSub turns that merged list into ResponseMessage copies, and
 * ackBatch records receipts in a local receipt cache.
 */
package com.calnelor.janus.message.portal.service.impl;

import com.calnelor.janus.message.common.dto.MqResponseMessage;
import com.calnelor.janus.message.common.dto.ResponseMessage;
import com.calnelor.janus.message.common.utils.ThreadPoolSubUtils;
import com.calnelor.janus.message.common.utils.XBeanUtils;
import com.calnelor.janus.message.core.cache.PubMqClusterTopicHistoryCache;
import com.calnelor.janus.message.portal.localcache.ConsumerMessageReceiptCache;
import com.calnelor.janus.message.portal.mq.InitMQProducerAndConsumer;
import com.calnelor.janus.message.portal.mq.XMQConsumer;
import com.calnelor.janus.message.portal.statistics.MessageOverstockRecordHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import javax.validation.constraints.NotNull;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SubMessageService {

  private static final Logger log = LoggerFactory.getLogger(SubMessageService.class);

  private static final int INIT_SIZE = 5000;

  @Autowired
  private PubMqClusterTopicHistoryCache pubMqClusterTopicHistoryCache;

  @Autowired
  private MessageOverstockRecordHandler messageOverstockRecordHandler;

  /**
   * 拉取消息
   */
  public List<MqResponseMessage> pullMessages(String subAppKey) {

    List<MqResponseMessage> result = new ArrayList<>();

    List<String> consumerKeys = pubMqClusterTopicHistoryCache.getConsumerKeys(subAppKey);//根据appKey获得consumerKeys,由consumerKeys确保kafka集群和topic确定

    // A null or empty key list ends the call early with an empty, mutable list rather than null.
    if (CollectionUtils.isEmpty(consumerKeys)) {
      log.warn("consumerKeys is empty,subAppKey: [{}]", subAppKey);
      return result;
    }

    //遍历所有kafka集群
    List<FutureTask<List<MqResponseMessage>>> tasks = new ArrayList<>();
    for (String consumerKey : consumerKeys) {
        //使用xMQConsumer拉起多线程

      XMQConsumer consumer = InitMQProducerAndConsumer.MQ_CONSUMER_SUB.get(consumerKey);
      // A key with no consumer registered in MQ_CONSUMER_SUB is skipped, so there can be fewer
      // tasks than keys.
      if (consumer != null) {
        Callable<List<MqResponseMessage>> callable = () -> {
          return consumer.getMessage();
        };
        FutureTask<List<MqResponseMessage>> task = new FutureTask<>(callable);
        // Every task is submitted before any get is called, so the pulls run in parallel and the
        // total wait is set by the slowest pull rather than by the sum of all pulls.
        ThreadPoolSubUtils.execute(task);
        tasks.add(task);
      }
    }

    //逐个等待任务完成并获取拉取结果

    for (FutureTask<List<MqResponseMessage>> task : tasks) {
      List<MqResponseMessage> responseMessages = null;
      try {
        // get blocks until this task finishes; if the task fails, responseMessages stays null, so
        // that batch is skipped while the other tasks' results are still merged.
        responseMessages = task.get();
      } catch (InterruptedException e) {
        log.error("\u62c9\u53d6\u6d88\u606f\u88ab\u6253\u65ad\u5f02\u5e38\u4fe1\u606f[{}]", e);
      } catch (ExecutionException e) {
        log.error("\u62c9\u53d6\u6d88\u606f\u6267\u884c\u9519\u8bef\u5f02\u5e38\u4fe1\u606f[{}]", e);
      }
      //合并拉取结果
      if (CollectionUtils.isNotEmpty(responseMessages)) {
        // Results are appended in task order, which follows the order of the consumer keys, not
        // the order in which pulls completed.
        result.addAll(responseMessages);
        //记录拉取数量
        messageOverstockRecordHandler.incrPullCount(responseMessages, subAppKey);
      }
    }
    //自此拉取所有消息已经完成
    return result;
  }
  /**

  * 拉取消息
  */
  public List<ResponseMessage> pullMessagesOfSub(String subAppKey) {
    List<MqResponseMessage> mqResponseMessages = pullMessages(subAppKey);
    if (CollectionUtils.isNotEmpty(mqResponseMessages)) {
      try {
        // Each MqResponseMessage is copied into a new ResponseMessage; either reflective exception
        // is logged and the method falls through to the empty list.
        return XBeanUtils.copyListBean(mqResponseMessages, ResponseMessage.class);
      } catch (InstantiationException e) {
        log.error("sub\u62c9\u53d6\u6d88\u606f\u5b9e\u4f8b\u5316\u5f02\u5e38\u4fe1\u606f[{}]", e);
      } catch (IllegalAccessException e) {
        log.error("sub\u62c9\u53d6\u6d88\u606f\u975e\u6cd5\u8bf7\u6c42\u5f02\u5e38\u4fe1\u606f[{}]", e);
      }
    }
    // Also reached when nothing was pulled, so callers get an empty list and never null.
    return new ArrayList<>();
  }

  /**
  * 记录已经消费的消息
  */

  public void ackBatch(@NotNull List<String> mbReceiptList) {
    // Receipts are added one by one in list order; an empty list adds nothing.
    for (String receipt : mbReceiptList) {
      //mb_id记录为已消费消息id
      ConsumerMessageReceiptCache.add(receipt);

    }

  }
}
