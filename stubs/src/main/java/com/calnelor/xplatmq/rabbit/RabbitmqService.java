// Stand-in for com.calnelor.xplatmq.rabbit.RabbitmqService from the company xplat MQ jar: sends over Spring AMQP's RabbitTemplate.
// send(): default exchange, routing key = queue name; sendByTopicExchange(): exchange "topicExchange", routing key = queue name.
package com.calnelor.xplatmq.rabbit;

import java.util.Map;
import org.springframework.amqp.core.MessageProperties;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class RabbitmqService {
    private final RabbitTemplate rabbitTemplate;

    @Value("${xplat.rabbit.topic-exchange:topicExchange}")
    private String topicExchange = "topicExchange";

    public RabbitmqService(RabbitTemplate rabbitTemplate) {
        this.rabbitTemplate = rabbitTemplate;
    }

    public void send(String queueName, String message, Map<String, Object> headers) {
        rabbitTemplate.convertAndSend("", queueName, message, m -> {
            if (headers != null) {
                headers.forEach(m.getMessageProperties()::setHeader);
            }
            m.getMessageProperties().setContentType(MessageProperties.CONTENT_TYPE_TEXT_PLAIN);
            return m;
        });
    }

    public void sendByTopicExchange(String queueName, String message) {
        rabbitTemplate.convertAndSend(topicExchange, queueName, message);
    }
}
