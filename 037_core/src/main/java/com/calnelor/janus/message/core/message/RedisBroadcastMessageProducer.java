/*
 * Publishes each request on the broadcast channel through the shared template, whose value
 * serializer encodes it. Every subscribed instance, sender included, receives it, and listeners
 * discard their own.
 */
package com.calnelor.janus.message.core.message;

import org.springframework.data.redis.core.RedisTemplate;

public class RedisBroadcastMessageProducer implements BroadcastMessageProducer {

	private RedisTemplate<String, Object> redisTemplate;

	public RedisBroadcastMessageProducer(RedisTemplate<String, Object> redisTemplate) {
		this.redisTemplate = redisTemplate;
	}

	@Override
	public void send(MethodRequest methodRequest) {
		redisTemplate.convertAndSend(RedisBroadcastMessageListener.BROADCAST_KEY, methodRequest);
	}
}
