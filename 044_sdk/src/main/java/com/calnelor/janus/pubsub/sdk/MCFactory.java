/*
 * Holds one process-wide factory that starts the PubSubClient with credentials and server address
 * on first creation. Later getInstance calls return the same object and ignore their arguments.
 * Sending validates a message, stamps the env header, looks up the publish queue and tags,
 * compresses the message once and sends it once per tag. Acknowledgements go into AckMsgCache,
 * which AckThread drains in batches. Receive threads are kept per topic in a static map and run on
 * ApolloThreadPool.
 */
package com.calnelor.janus.pubsub.sdk;

import com.calnelor.apollo.pool.thread.ApolloThreadPool;
import com.calnelor.janus.pubsub.sdk.cache.AckMsgCache;
import com.calnelor.janus.pubsub.sdk.cache.PubServiceTagCache;
import com.calnelor.janus.pubsub.sdk.cache.SubServiceTageCache;
import com.calnelor.janus.pubsub.sdk.dto.PubDto;
import com.calnelor.janus.pubsub.sdk.dto.ReceiveThreadConfig;
import com.calnelor.janus.pubsub.sdk.dto.SubDto;
import com.calnelor.janus.pubsub.sdk.msg.SealedMessage;
import com.calnelor.janus.pubsub.sdk.utils.Env;
import com.calnelor.janus.pubsub.sdk.utils.SealedMessageBuilder;
import com.calnelor.janus.pubsub.sdk.validator.CustomValidator;
import com.calnelor.janus.pubsub.sdk.validator.SenderValidator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MCFactory {
	private final static Logger log = LoggerFactory.getLogger(MCFactory.class);
	/**
	 * volatile lets the double-checked locking below publish the instance to other threads only
	 * after it is built.
	 */
	static volatile MCFactory instance = null;
	private IMessageListener origMessageListener;
	/**
	 * A single field, replaced on every registerListener call, so the latest registration wins.
	 */
	private IMessageListener messageListener;
	/**
	 * Stays null unless the env overload or registerListener supplies one. While null, sendMessage
	 * adds no env header.
	 */
	private Env env;
	
	private MCFactory() {}
	private MCFactory(IMessageListener origMessageListener) {
		this.origMessageListener = origMessageListener;
	}
	
	/**
	 * <p>
	 *  此方法已经废弃,请使用getInstance(final String userName,final String password,final String opsAddress,final int port,final Env env)
	 * </p>
	 * 初始化mcfactory,全局只要执行一次
	 *
	 * @param userName      用户名
	 * @param password   密码
	 * @param opsAddress opsip
	 * @param port       端口
	 * @param origMessageListener 原始消息监听器
	 * @return
	 */
	@Deprecated
	public static MCFactory getInstance(final String userName,final String password,final String opsAddress,final int port, IMessageListener origMessageListener) {
		// The outer check skips the lock once the instance exists. The inner check stops two
		// racing callers from both initializing.
		if (instance == null) {
            synchronized (MCFactory.class) {
            	if (instance == null) {
            		// The client is set up before the instance is assigned, so code that gets the
            		// factory can use PubSubClient.getInstance() without arguments.
            		PubSubClient.getInstance(userName,password,opsAddress,port);
            		instance = new MCFactory(origMessageListener);
            	}
            }
        }
		return instance;
	}
	
	/**
	 * <p>
	 *  此方法已经废弃,请使用getInstance(final String userName,final String password,final String opsAddress,final int port,final Env env)
	 * </p>
	 * 初始化mcfactory,全局只要执行一次
	 *
	 * @param userName      用户名
	 * @param password   密码
	 * @param opsAddress opsip
	 * @param port       端口
	 * @return
	 */
	@Deprecated
	public static MCFactory getInstance(final String userName,final String password,final String opsAddress,final int port) {
		if (instance == null) {
             synchronized (MCFactory.class) {
            	 if (instance == null) {
            		 PubSubClient.getInstance(userName,password,opsAddress,port);
            		 instance = new MCFactory();
            	 }
             }
         }
		return instance;
	}
	
	public static MCFactory getInstance(final String userName,final String password,final String opsAddress,final int port, Env env) {
		if (instance == null) {
             synchronized (MCFactory.class) {
            	 if (instance == null) {
            		 PubSubClient.getInstance(userName,password,opsAddress,port);
            		 // This is the only getInstance overload that records env. Arguments of any
            		 // later call are ignored.
            		 instance = new MCFactory();
            		 instance.env = env;
            	 }
             }
         }
		return instance;
	}
	
	/**
	 * Throws until one of the argument-taking overloads has created the instance.
	 */
	public static MCFactory getInstance() throws Exception {
		if (instance == null) {
			throw new Exception("pubsub please init mcFactory");
		}
		return instance;
	}
	
	/**
	 * 注册服务
	 * @param requestName 订阅执行服务名称
	 * @param messageListener 消息监听处理器
	 * @param threads 开启令牌通道数
	 * @param tags 订阅消息tag
	 * @return
	 */
	public synchronized boolean  registerListener(final String requestName,final IMessageListener messageListener,final int threads,final String ... tags) {
		// The null env does not clear an env already set, because the target only fills an empty
		// env.
		return registerListener(requestName, messageListener, threads, null, tags);
	}
	
	/**
	 * <p>
	 * 	此方法已经废弃,请使用千万不要手动设置env
	 * </p>
	 * 注册服务
	 * @param requestName 订阅执行服务名称
	 * @param messageListener 消息监听处理器
	 * @param threads 开启令牌通道数
	 * @param env 消费环境
	 * @param tags 订阅消息tag
	 * @return
	 */
	@Deprecated
	public synchronized boolean  registerListener(final String requestName,final IMessageListener messageListener,final int threads,final Env env,final String ... tags) {
		// The listener is stored before validation, so a registration that fails still replaces
		// it.
		this.messageListener = messageListener;
		// The first non-null env wins. An env given to getInstance takes precedence over this
		// argument.
		if (this.env == null) {
			this.env = env;
		}
		boolean isValidator = CustomValidator.validator(requestName, tags);
		if (!isValidator) {
			log.error("pubsub registerListener requestName:{} failed,tag:{}",requestName, tags);
			return false;
		}
		// The requestName must already be in the subscription cache that HeartBeatThread
		// refreshes; otherwise registration returns false.
		SubDto sub = SubServiceTageCache.getInstance().fetchCache(requestName);
		if (sub == null) {
			log.warn("pubsub can not get sub info,registerListener failed");
			return false;
		}
		// Success only confirms validation and the cache lookup. No receive thread is started
		// here.
		return true;
	}
	
	/**
	 * 删除监听线程
	 * @param requestName 配置消费的服务
	 */
	public void removeListener(String requestName) {
		SubDto sub = SubServiceTageCache.getInstance().fetchCache(requestName);
		if (sub == null) {
			log.warn("can not get sub info,removeListener failed");
			return;
		}
		// The receive config is keyed by the subscription's queue name. If none exists, nothing is
		// removed.
		ReceiveThreadConfig config = ReceiveSubCache.getInstance().getTopicConfig(sub.getQueueName());
		if (null != config) {
			config.getSubDtoMap().remove(sub.getServiceCode());
		}
	}
	
	
	/**
	 * 发送信息
	 * 注意:此方法有进行数据校验处理,在方法内部明确定义了对应tag，所以发送消息线程只需要关心具体发送内容，具体发消息格式可以查阅 使用说明 根据自己业务场景进行包装
	 */
	public String sendMessage(SealedMessage sealedMessage) {
		boolean checkResult = SenderValidator.validatorAndAddTag(sealedMessage);
		// A message that fails validation is not sent, and the caller gets null.
		if (!checkResult) {
			log.error("pubsub send message validator failed, msgId:{}", sealedMessage.getHeader().getMsgId());
			return null;
		}
		//设置env环境
		if (this.env != null && !sealedMessage.getHeader().getOthers().containsKey("env")) {
			sealedMessage.getHeader().getOthers().put("env", this.env.name());
		}
		PubDto pubInfo = PubServiceTagCache.getInstance().fetchCache(sealedMessage.getHeader().getRequestName());
		List<String> tags = PubServiceTagCache.getInstance().fetchTag(sealedMessage.getHeader().getRequestName(), sealedMessage);
		// With no tags for this request, nothing is sent and null is returned.
		if (CollectionUtils.isEmpty(tags)) {
			return null;
		}
		// Compression happens once, and the same compressed message is sent for every tag.
		sealedMessage = SealedMessageBuilder.compress(sealedMessage);
		String msgId = "";
		// Ids are joined with '#'. For example, tags [a, b] that return ids m1 and m2 give
		// "m1#m2", and a single tag gives just its id.
		for (int i = 0; i < tags.size(); i++) {
			if (i == 0) {
				msgId = PubSubClient.getInstance().sendMessage(pubInfo.getQueueName(), sealedMessage, tags.get(i));
			} else {
				msgId = msgId + "#" + PubSubClient.getInstance().sendMessage(pubInfo.getQueueName(), sealedMessage, tags.get(i));
			}
		}	
		return msgId;
	}

    private final int TOPIC_MAX_THREAD = 2;
    
	/**
	 * Static, so every factory shares it. Each topic maps to the receive threads created for it.
	 */
	private static volatile Map<String/*Topic*/, List<ReceiveMessageThread>> subThread = new ConcurrentHashMap<>();
	
	public void acknowlege(SealedMessage sealedMessage) {
		// The message is only queued here. AckThread later sends it in a batch.
		AckMsgCache.offAckMsg(sealedMessage);
	}
	
	/**
	 * The client is closed first, then the thread pool that runs the receive and background
	 * threads is shut down.
	 */
	public void close() {
		PubSubClient.getInstance().close();
		ApolloThreadPool.getInstance().shutDown();
	}

	protected IMessageListener getMessageListener() {
		return messageListener;
	}

	protected IMessageListener getOrigListener() {
		return origMessageListener;
	}
	
	protected List<ReceiveMessageThread> getReceiveThreads(String topicName) {
		return subThread.get(topicName);
	}
	
	/**
	 * Reuses the topic's thread list or creates and stores a new one. The new thread is added to
	 * that list before it is submitted, so getReceiveThreads already includes it.
	 */
	protected void createReceiveTrhead(String topicName, String threadName) {
		List<ReceiveMessageThread> threadList = null;
		if (subThread.containsKey(topicName)) {
			threadList = subThread.get(topicName);
		} else {
			threadList = new ArrayList<>();
			subThread.put(topicName, threadList);
		}
		// 创建消息接收线程
		ReceiveMessageThread apolloThread = new ReceiveMessageThread(topicName, env);
		// A null, empty or whitespace-only name is replaced with one generated from the topic.
		if (StringUtils.isBlank(threadName)) {
			threadName = ReceiveMessageThread.generateThreadName(topicName);
		}
		apolloThread.setThreadName(threadName);
		threadList.add(apolloThread);
		ApolloThreadPool.getInstance().submit(apolloThread);
		log.info("启动监听线程~~~~~~{}", apolloThread.getThreadName());
	}

}
