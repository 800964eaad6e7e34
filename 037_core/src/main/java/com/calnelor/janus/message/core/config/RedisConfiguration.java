/*
 * Wires Redis into a broadcast channel for method-call requests. The template writes keys as
 * strings and values through Kryo. A listener receives requests published on the broadcast key,
 * and a container runs it on the injected executor. A producer publishes through the same template
 * bean. Producer and listener share that template, so both encode and decode with one value
 * serializer; changing it on one side alone would leave the listener unable to read what the
 * producer sends.
 */
package com.calnelor.janus.message.core.config;

import com.calnelor.janus.message.common.utils.kryo.KryoRedisSerializer;
import com.calnelor.janus.message.core.message.BroadcastMessageProducer;
import com.calnelor.janus.message.core.message.RedisBroadcastMessageListener;
import com.calnelor.janus.message.core.message.RedisBroadcastMessageProducer;
import com.calnelor.janus.message.core.service.IRefreshCacheHistoryService;

import java.util.concurrent.Executor;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.listener.PatternTopic;
import org.springframework.data.redis.listener.RedisMessageListenerContainer;
import org.springframework.data.redis.serializer.StringRedisSerializer;

@Configuration
public class RedisConfiguration {

	@Value("${spring.application.name}")
	private String appName;

	@Resource
	private IRefreshCacheHistoryService refreshCacheHistoryService;

	@Bean
	public RedisTemplate<String, Object> redisTemplate(RedisConnectionFactory connectionFactory) {
		RedisTemplate<String, Object> redisTemplate = new RedisTemplate<>();
		redisTemplate.setConnectionFactory(connectionFactory);
		// Keys, and the channel name on publish, are plain strings; values, including every
		// published MethodRequest, pass through Kryo.
		redisTemplate.setKeySerializer(new StringRedisSerializer());
		redisTemplate.setValueSerializer(new KryoRedisSerializer());
		return redisTemplate;
	}

	@Bean
	public RedisBroadcastMessageListener redisBroadcastMessageListener(ApplicationContext applicationContext, RedisTemplate<String, Object> redisTemplate) {
		// appName, together with the pod IP, lets the listener recognise and skip requests that
		// this same instance published.
		return new RedisBroadcastMessageListener(appName, applicationContext, redisTemplate, refreshCacheHistoryService);
	}

	@Bean
	public RedisMessageListenerContainer redisMessageListenerContainer(RedisConnectionFactory connectionFactory,
																	   RedisBroadcastMessageListener redisBroadcastMessageListener,
																	   Executor asyncTaskExecutor) {
		RedisMessageListenerContainer container = new RedisMessageListenerContainer();
		container.setConnectionFactory(connectionFactory);
		// The key has no glob characters, so this pattern topic matches exactly the one broadcast
		// channel.
		container.addMessageListener(redisBroadcastMessageListener, new PatternTopic(RedisBroadcastMessageListener.BROADCAST_KEY));
		// Incoming messages are handled on the injected executor instead of the container's own
		// default.
		container.setTaskExecutor(asyncTaskExecutor);
		return container;
	}

	@Bean
	public BroadcastMessageProducer broadcastMessageProducer(RedisTemplate<String, Object> redisTemplate) {
		return new RedisBroadcastMessageProducer(redisTemplate);
	}
}
