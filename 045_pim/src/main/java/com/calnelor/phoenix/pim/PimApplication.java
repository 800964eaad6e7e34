package com.calnelor.phoenix.pim;

import com.alibaba.fastjson.JSON;
import com.calnelor.phoenix.cache.util.RedisUtil;
import com.calnelor.phoenix.generator.IDGenerator;
import com.calnelor.phoenix.oss.OssUtil;
import com.calnelor.phoenix.pim.client.OrgQueryApi;
import com.calnelor.phoenix.tools.transaction.TransactionalEventService;
import com.calnelor.purchaser.common.utils.FileTools;
import com.calnelor.xplat.aws.sqs.SqsService;
import com.calnelor.xplatframework.spring.domain.UserInfoHolder;
import com.calnelor.xplatmq.rabbit.RabbitmqService;

import com.xxl.job.core.executor.impl.XxlJobSpringExecutor;

import feign.Feign;
import feign.Util;

import java.nio.charset.StandardCharsets;

import org.mybatis.spring.annotation.MapperScan;
import org.slf4j.LoggerFactory;
import org.springframework.amqp.AmqpRejectAndDontRequeueException;
import org.springframework.amqp.rabbit.listener.api.RabbitListenerErrorHandler;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.web.client.RestTemplateBuilder;
import org.springframework.cache.annotation.EnableCaching;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Import;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.web.client.RestTemplate;

/**
 * 进项发票池 PIM 启动类，配置见 application-pim.yml
 */
@SpringBootApplication
@EnableAsync
@EnableCaching
@MapperScan({"com.calnelor.phoenix.pim.repository.dao", "com.calnelor.phoenix.pim.repository.daoext"})
@Import({RabbitmqService.class, SqsService.class, IDGenerator.class, OssUtil.class, RedisUtil.class,
        TransactionalEventService.class, UserInfoHolder.class, FileTools.class})
public class PimApplication {

    public static void main(String[] args) {
        SpringApplication.run(PimApplication.class, args);
    }

    @Bean
    public RestTemplate restTemplate(RestTemplateBuilder builder) {
        return builder.build();
    }

    /**
     * 所有 MQ 监听的异常处理：记录后拒绝消息且不重新入队
     */
    @Bean
    public RabbitListenerErrorHandler mqErrorHandler() {
        return (amqpMessage, message, exception) -> {
            LoggerFactory.getLogger("mqErrorHandler").error("MQ消息处理异常, queue[{}]",
                    amqpMessage.getMessageProperties().getConsumerQueue(), exception);
            throw new AmqpRejectAndDontRequeueException(exception);
        };
    }

    @Bean
    public OrgQueryApi orgQueryApi(@Value("${pim.client.ucenter-url}") String ucenterUrl) {
        return Feign.builder()
                .decoder((response, type) -> JSON.parseObject(Util.toString(response.body().asReader(StandardCharsets.UTF_8)), type))
                .target(OrgQueryApi.class, ucenterUrl);
    }

    /**
     * xxl-job 执行器：注册 @XxlJob 任务；调度中心地址为空时不注册（任务由调用 execute(param) 触发）
     */
    @Bean
    public XxlJobSpringExecutor xxlJobExecutor(@Value("${xxl.job.admin.addresses:}") String adminAddresses,
                                               @Value("${xxl.job.executor.appname:pim}") String appname,
                                               @Value("${xxl.job.executor.port:19999}") int port,
                                               @Value("${xxl.job.executor.logpath:}") String logPath) {
        XxlJobSpringExecutor executor = new XxlJobSpringExecutor();
        executor.setAdminAddresses(adminAddresses);
        executor.setAppname(appname);
        executor.setPort(port);
        executor.setLogPath(logPath);
        executor.setLogRetentionDays(-1);
        return executor;
    }
}
