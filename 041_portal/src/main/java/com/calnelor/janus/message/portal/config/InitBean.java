/*
 * Declares three shared beans: a WxMpService client, an application-wide RestTemplate and a thread
 * pool for asynchronous tasks.
 */
package com.calnelor.janus.message.portal.config;

import com.calnelor.janus.message.common.config.ApplicationProperties;
import java.time.Duration;
import java.util.concurrent.Executor;
import org.springframework.boot.web.client.RestTemplateBuilder;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.springframework.web.client.RestTemplate;
import me.chanjar.weixin.mp.api.WxMpService;
import me.chanjar.weixin.mp.api.impl.WxMpServiceImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class InitBean {

  private static final Logger log = LoggerFactory.getLogger(InitBean.class);

  @Autowired
  SystemEnv systemEnv;

  @Bean
  public WxMpService wxMpService() {
    WxMpService wxMpService = new WxMpServiceImpl();
    // The library retries failed WxMpService API calls up to 3 times.
    wxMpService.setMaxRetryTimes(3);

    return wxMpService;
  }

  @Bean
  public RestTemplate globalRestTemplate(RestTemplateBuilder builder, ApplicationProperties applicationProperties) {
    // The read timeout comes in milliseconds from the httpClient settings, so 5000 gives a
    // 5-second limit. The connect timeout keeps the builder default.
    return builder.setReadTimeout(Duration.ofMillis(applicationProperties.getHttpClient().getReadTimeout())).build();
  }

  @Bean
  public Executor asyncTaskExecutor() {
    ThreadPoolTaskExecutor executor = new ThreadPoolTaskExecutor();
    executor.setCorePoolSize(4);
    // Queue capacity keeps the ThreadPoolTaskExecutor default, which is unbounded. Tasks therefore
    // wait behind the 4 core threads, and the pool grows toward 16 only if the queue fills.
    executor.setMaxPoolSize(16);
    executor.setThreadNamePrefix("async-task-");
    executor.initialize();
    return executor;
  }


}
