/*
 * Runs once after the Spring Boot context starts. It loads local caches, sets up MQ producers and
 * consumers, and then launches long-running worker threads. All cache loading and MQ setup happens
 * on the startup thread in the fixed order written. Only the processing-set load is guarded; an
 * exception from any other init call propagates out of run, and Spring Boot then aborts startup.
 * The seven workers start only when the configured environment is not "dev".
 */
package com.calnelor.janus.message.portal.config;

import com.calnelor.janus.message.core.cache.AppKeyLocalCache;
import com.calnelor.janus.message.core.cache.PubLocalCache;
import com.calnelor.janus.message.core.cache.PubMqClusterTopicHistoryCache;
import com.calnelor.janus.message.core.cache.SubTagLocalCache;
import com.calnelor.janus.message.portal.handler.ConsumerMessageReceiptHandler;
import com.calnelor.janus.message.portal.handler.MessageInsertOssHandler;
import com.calnelor.janus.message.portal.handler.MessageReplayTaskHandler;
import com.calnelor.janus.message.portal.handler.MqMessageOnBackgroundThread;
import com.calnelor.janus.message.portal.handler.OriginMessageReceiptHandler;
import com.calnelor.janus.message.portal.handler.ThresholdConfigRefreshHandler;
import com.calnelor.janus.message.portal.localcache.ProcessSetLocalCache;
import com.calnelor.janus.message.portal.localcache.SubRuleLocalCache;
import com.calnelor.janus.message.portal.mq.ConsumerListenerPubSubOnce;
import com.calnelor.janus.message.portal.mq.InitMQProducerAndConsumer;
import com.calnelor.janus.message.portal.mq.InitMQPubsubProducerAndConsumer;
import com.calnelor.janus.message.portal.mq.mb.OriginMessageConsumer;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.CommandLineRunner;
import org.springframework.context.annotation.Configuration;

@Configuration
public class Init implements CommandLineRunner {

  private static final Logger log = LoggerFactory.getLogger(Init.class);
  @Autowired
  private AppKeyLocalCache appKeyLocalCache;
  @Autowired
  private PubLocalCache pubLocalCache;

  @Autowired
  private SubTagLocalCache subTagLocalCache;

  @Autowired
  private ProcessSetLocalCache processSetLocalCache;

  @Autowired
  private InitMQProducerAndConsumer initMQProducerAndConsumer;

  @Autowired
  private ConsumerListenerPubSubOnce consumerListenerPubSubOnce;

  @Autowired
  private MessageReplayTaskHandler messageReplayTaskHandler;

  @Autowired
  private SubRuleLocalCache subRuleLocalCache;

  @Autowired
  private OriginMessageConsumer originMessageConsumer;

  @Autowired
  private MessageInsertOssHandler messageInsertOssHandler;

  @Autowired
  private ConsumerMessageReceiptHandler consumerMessageReceiptHandler;

  @Autowired
  private OriginMessageReceiptHandler originMessageReceiptHandler;

  @Autowired
  private ThresholdConfigRefreshHandler thresholdConfigRefreshHandler;

  @Autowired
  private MqMessageOnBackgroundThread mqMessageOnBackgroundThread;

  @Autowired
  private PubMqClusterTopicHistoryCache pubMqClusterTopicHistoryCache;

  @Autowired
  private InitMQPubsubProducerAndConsumer initMQPubsubProducerAndConsumer;

  @Autowired
  SystemEnv systemEnv;

  /**
   * Spring Boot calls this once, after all beans are created; the command-line args are not used.
   */
  @Override
  public void run(String... args) {
    // The marker is written at error level, so it appears under any log threshold up to ERROR.
    log.error("【项目启动】  ");

    //---- cache
    appKeyLocalCache.initAll();
    pubLocalCache.initAll();
    subTagLocalCache.initAll();

    // A failure here is logged and swallowed, so startup continues even if the processing-set
    // cache is left unloaded.
    try {
      processSetLocalCache.init();
    } catch (Exception e) {
      log.error("处理集初始化异常[{}]",e);
    }

    subRuleLocalCache.initAll();

    // MQ setup begins only after every local cache above has been loaded.
    consumerListenerPubSubOnce.init();
    initMQProducerAndConsumer.init();
    initMQPubsubProducerAndConsumer.init();
    pubMqClusterTopicHistoryCache.initAll();

    //环境跳过启动(开发环境不会启动)
    if(!Objects.equals("dev",systemEnv.getEnv())){
      // Each worker gets its own unnamed, non-daemon thread with no handle kept, so none is
      // tracked or joined. While they run, these threads keep the JVM alive.
      new Thread(messageReplayTaskHandler).start();
      new Thread(originMessageConsumer).start();
      new Thread(originMessageReceiptHandler).start();
      new Thread(messageInsertOssHandler).start();
      new Thread(consumerMessageReceiptHandler).start();
      new Thread(thresholdConfigRefreshHandler).start();
      new Thread(mqMessageOnBackgroundThread).start();
    }
  }
}
