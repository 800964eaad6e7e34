/*
 * Receives broadcast method-call requests and replays them on the local Spring context. It decodes
 * the channel and body with the template's serializers and drops requests whose pod id equals its
 * own. It then finds the bean by type name and resolves the public method by name and parameter
 * types. Next it stores the request id in BroadcastRequestIdHolder, optionally saves a history
 * row, and invokes the method reflectively. Failures from bean lookup onward are logged and
 * swallowed; decoding failures before that escape to the container.
 */
package com.calnelor.janus.message.core.message;

import com.calnelor.janus.message.common.utils.MethodParameterUtils;
import com.calnelor.janus.message.common.utils.NetworkUtils;
import com.calnelor.janus.message.common.utils.id.IdGenerator;
import com.calnelor.janus.message.core.service.IRefreshCacheHistoryService;
import com.calnelor.janus.message.entity.RefreshCacheHistory;

import java.lang.reflect.Method;
import java.time.Instant;
import java.util.Arrays;
import java.util.Objects;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.springframework.context.ApplicationContext;
import org.springframework.data.redis.connection.Message;
import org.springframework.data.redis.connection.MessageListener;
import org.springframework.data.redis.core.RedisTemplate;

@Slf4j
@RequiredArgsConstructor
public class RedisBroadcastMessageListener implements MessageListener {

	public static final String BROADCAST_KEY = "com.calnelor.janus.message.broadcast";

	private final String appName;

	private final ApplicationContext applicationContext;

	private final RedisTemplate<String, Object> redisTemplate;

	private final IRefreshCacheHistoryService refreshCacheHistoryService;

	@Override
	public void onMessage(Message message, byte[] pattern) {

		byte[] body = message.getBody();
		byte[] channelBytes = message.getChannel();
		String channel = (String) redisTemplate.getStringSerializer().deserialize(channelBytes);
		// A channel that decodes to null or empty is ignored before the body is touched.
		if (StringUtils.isEmpty(channel)) { return; }

		Object obj = redisTemplate.getValueSerializer().deserialize(body);
		// A null result fails here, and a body of another type fails on the cast; both happen
		// outside the try below.
		MethodRequest methodRequest = Objects.requireNonNull((MethodRequest) obj);

		//check it's me or not
		if (MethodRequest.getPodId(appName, MethodRequest.POD_IP).equals(methodRequest.getPodId())) {
			return;
		}

		try {
			// Spring throws if no bean, or more than one bean, has this type; the catch below logs
			// it.
			final Object instance = applicationContext.getBean(Class.forName(methodRequest.getTypeName()));
			final Method method = getMethod(instance, methodRequest);
			// Set before history and invocation, so the request id is available while the target
			// method runs.
			BroadcastRequestIdHolder.setRequestId(methodRequest.getRequestId());

			// History is written before the call, so a saved row says nothing about whether the
			// invocation succeeded.
			saveHistory(methodRequest, method);

			method.invoke(instance, methodRequest.getMethodArgs());

			log.info("Executed {} on host {}", methodRequest.getTypeName() + "."+ MethodParameterUtils.getMethodParameters(method), NetworkUtils.INTRANET_IP);
		} catch(Exception e) {
			log.error("Failed to execute " + methodRequest.getTypeName()+"."+methodRequest.getMethodName()+" on host " + NetworkUtils.INTRANET_IP, e);
		}
	}

	private Method getMethod(Object instance, MethodRequest methodRequest) throws NoSuchMethodException {
		// getMethod sees only public methods, inherited ones included, matched on the exact
		// parameter types.
		return instance.getClass().getMethod(methodRequest.getMethodName(), methodRequest.getMethodParams());
	}

	private void saveHistory(MethodRequest methodRequest, Method method) {

		// When the service reports history saving off, no row is built or saved.
		if(!refreshCacheHistoryService.isEnabledSaveHistory()){
			return;
		}

		RefreshCacheHistory refreshCacheHistory = new RefreshCacheHistory();
		refreshCacheHistory.setId(IdGenerator.generateRequestId());
		refreshCacheHistory.setRequestId(methodRequest.getRequestId());
		refreshCacheHistory.setModuleName(appName);
		refreshCacheHistory.setPodIp(NetworkUtils.INTRANET_IP);
		refreshCacheHistory.setClassName(methodRequest.getTypeName());
		String methodSignature = MethodParameterUtils.getMethodSignature(method);
		refreshCacheHistory.setMethodSignature(methodSignature);
		// Each argument becomes its String.valueOf text, joined by commas; arguments 7 and null
		// give "7,null".
		String methodArguments = Arrays.stream(methodRequest.getMethodArgs()).map(String::valueOf).collect(Collectors.joining(","));
		refreshCacheHistory.setMethodArgs(methodArguments);
		refreshCacheHistory.setStatus("ok");
		refreshCacheHistory.setCreatedTime(Instant.now());
		refreshCacheHistoryService.save(refreshCacheHistory);
	}

}
