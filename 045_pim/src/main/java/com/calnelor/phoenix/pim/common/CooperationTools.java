/*
 * Publishes a cooperation message either to RabbitMQ or to an SQS queue, chosen by the
 * pim.rabbitmqOrSQS setting, and reports success as a boolean. Entries from msgMap become message
 * headers on the Rabbit path and are passed with the message to SqsService.sendStrMsg on the
 * other, and exceptions are logged and turned into false.
 */
package com.calnelor.phoenix.pim.common;

import com.rabbitmq.client.MessageProperties;
import com.calnelor.phoenix.pim.config.JanusProperties;
import com.calnelor.xplat.aws.sqs.SqsService;
import com.calnelor.xplatmq.rabbit.RabbitmqService;

import java.util.Map;

import net.wicp.tams.common.Result;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class CooperationTools {
    private static final Logger logger = LoggerFactory.getLogger(CooperationTools.class);
    @Autowired
    RabbitmqService rabbitmqService;

    @Autowired
    SqsService sqsService;

    @Autowired
    RabbitTemplate rabbitTemplate;

    /**
     * Only the exact, case-sensitive value rabbitmq selects RabbitMQ, and any other value,
     * including an empty one, takes the SQS branch.
     */
    @Value("${pim.rabbitmqOrSQS}")
    String  rabbitmqOrSQS;
    public static final String RABBIT_MQ="rabbitmq";

    @Autowired
    JanusProperties janusProperties;


    public boolean sendCooperation(String message, Map<String,String> msgMap) {


       // Starts true because the Rabbit branch has no result to inspect, so it counts as sent
       // unless convertAndSend throws.
       boolean isSendSuccess= true;
        try {
            //根据配置选择 rabbitmq 或 SQS 发送
            if(RABBIT_MQ.equals(rabbitmqOrSQS)) {
                // With this overload the first argument is the routing key on the template's
                // default exchange, and the post-processor below runs on the converted message
                // before it is sent.
                rabbitTemplate.convertAndSend(
                        "it-bus-priority-high",
                        message,
                        messag -> {
                            // Only these eight msgMap keys are copied, so a missing key yields a
                            // null header value and any other entries in the map are ignored.
                            messag.getMessageProperties().setHeader("eventType", msgMap.get("eventType"));
                            messag.getMessageProperties().setHeader("customerNo", msgMap.get("customerNo"));
                            messag.getMessageProperties().setHeader("originatorNo", msgMap.get("originatorNo"));
                            messag.getMessageProperties().setHeader("platformNo", msgMap.get("platformNo"));
                            messag.getMessageProperties().setHeader("businessNo", msgMap.get("businessNo"));
                            messag.getMessageProperties().setHeader("purchaserGroupId", msgMap.get("purchaserGroupId"));
                            messag.getMessageProperties().setHeader("sellerGroupId", msgMap.get("sellerGroupId"));
                            messag.getMessageProperties().setHeader("groupFlag", msgMap.get("groupFlag"));
                            messag.getMessageProperties().setContentType(MessageProperties.TEXT_PLAIN.getContentType());
                            return messag;
                        }
                );
                logger.info("rabbitmq下发协同：sendCooperation 队列名:{}, 消息属性:{},消息内容:{}","it-bus-priority-high", msgMap,message);
            }else{

                // Here success comes from the SqsService Result rather than only from the absence
                // of an exception.
                Result result = sqsService.sendStrMsg(janusProperties.getQueueName(), message, msgMap);
                isSendSuccess = result.isSuc();
                String messageResult = result.getMessage();
                logger.info("sqs下发协同：sendCooperation 队列名:{}, 消息属性:{},消息内容:{},isSendSuccess:{},message:{}",janusProperties.getQueueName(), msgMap,message,isSendSuccess,messageResult);
            }
        }catch (Exception e){
            logger.error("sendCooperation,处理出现异常",e);
            isSendSuccess=false;
        }

        logger.info("sendCooperation,处理结束");
        return isSendSuccess;
    }

}
