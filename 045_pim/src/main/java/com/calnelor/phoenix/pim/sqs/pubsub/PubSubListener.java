/*
 * Connects to the pub/sub broker when the bean is created and registers this one instance as the
 * listener for every PubSubNameEnum name. Spring creates this configuration only when
 * pubsub.enabled is true. Each incoming message is routed by its header request name to a
 * PubSubChooser from PubSubMessageHandle, and that chooser's solve result becomes the return
 * value. The factory is set up in the @PostConstruct method, and onMessage needs it in order to
 * acknowledge messages.
 */
package com.calnelor.phoenix.pim.sqs.pubsub;

import com.calnelor.janus.pubsub.sdk.IMessageListener;
import com.calnelor.janus.pubsub.sdk.MCFactory;
import com.calnelor.janus.pubsub.sdk.msg.SealedMessage;
import com.calnelor.janus.pubsub.sdk.utils.Env;
import com.calnelor.phoenix.pim.config.PubSubProperties;
import com.calnelor.xplatsecurity.util.JsonUtils;

import java.util.Objects;
import java.util.stream.Stream;

import javax.annotation.PostConstruct;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Configuration;

@Configuration
/**
 * PubSub监听器，消费所有推送过来的消息体
 * 需要在application中配置 pubsub.enabled=true 开启注入
 */
@ConditionalOnProperty(prefix = "pubsub", name = "enabled", havingValue = "true")
public class PubSubListener implements IMessageListener {

    private final static Logger log = LoggerFactory.getLogger(PubSubListener.class);

    private MCFactory mcFactory;

    private PubSubProperties pubSubProperties;

    private PubSubMessageHandle pubSubMessageHandle;

    /**
     * 监听器
     * @param pubSubMessageHandle 消息处理链
     * @param pubSubProperties 监听配置信息
     */
    public PubSubListener(PubSubMessageHandle pubSubMessageHandle, PubSubProperties pubSubProperties) {
        this.pubSubMessageHandle = pubSubMessageHandle;
        this.pubSubProperties = pubSubProperties;
    }


    /**
     * 监听池子具体信息
     */
    @PostConstruct()
    public void mcFactory() {
        this.mcFactory = MCFactory.getInstance(pubSubProperties.getUsername(), pubSubProperties.getPassword(),
           pubSubProperties.getAddress(), pubSubProperties.getPort());
        // The result is null when the configured env is blank or matches no Env constant.
        Env env = fromString(pubSubProperties.getEnv());
        for (PubSubNameEnum anEnum : PubSubNameEnum.values()) {
            // The same instance is registered once per enum constant, so a single onMessage serves
            // every channel.
            this.mcFactory.registerListener(anEnum.getName(), this, 1, env, new String[]{"*"});
        }
    }

    /**
     * 获取环境
     * @param envStr 环境
     * @return Env枚举
     */
    private static Env fromString(String envStr) {
        if (StringUtils.isBlank(envStr)) {
            return null;
        }
        // Matching is exact and case-sensitive against each constant's String.valueOf form.
        return Stream.of(Env.values()).filter(r -> envStr.equals(String.valueOf(r)))
           .findFirst().orElse(null);
    }


    /**
     * PubSub消息处理
     */
    @Override
    public boolean onMessage(SealedMessage sealedMessage) {
        try {
            log.info("PubSubListener,sealedMessage:{}", JsonUtils.writeObjectToJson(sealedMessage));
            //判空
            Object payload = sealedMessage.getPayload().getObj();
            // A missing or empty payload is acknowledged and reported as false, and no handler is
            // consulted.
            if (payload == null || StringUtils.isEmpty(payload.toString())) {
                this.mcFactory.acknowlege(sealedMessage);
                return false;
            }
            //获取请求名称
            String requestName = sealedMessage.getHeader().getRequestName();
            PubSubChooser choose = pubSubMessageHandle.choose(requestName);
            // When no chooser matches the request name, the method returns true without calling
            // acknowlege.
            if(Objects.isNull(choose)){
                return true;
            }
            boolean result = choose.solve(sealedMessage);
            // The message is acknowledged after solve whether the result is true or false.
            this.mcFactory.acknowlege(sealedMessage);
            return result;
        } catch (Exception e) {
            log.error("PubSubListener,MessageProcessError:", e);
            // A failure is still acknowledged, and execution then falls through to return false.
            this.mcFactory.acknowlege(sealedMessage);
        }

        return false;
    }
}
