/*
 * Gives one shared entry point for sending messages and handling received ones, in one of two
 * modes. Building the instance clears SealedMessageCache. When MsgHttpConsumer.isPullMsg() is
 * true, the instance is only created. Otherwise the Netty TCP connection is opened first and
 * receive threads are started on ApolloThreadPool, and registered listeners are handed to each of
 * those threads. sendMessage checks for a business number, then compresses the payload or uploads
 * it to the object service, and sends over TCP or HTTP depending on eventActionMap. The
 * three-argument getInstance must run before the no-argument one.
 */
package com.calnelor.apollo.client.netty;

import com.calnelor.apollo.config.ClientConfig;
import com.calnelor.apollo.msg.SealedMessage;
import com.calnelor.apollo.pool.thread.ApolloThread;
import com.calnelor.apollo.pool.thread.ApolloThreadPool;
import com.calnelor.apollo.utils.HttpUtil;
import com.calnelor.apollo.utils.JacksonUtil;
import com.calnelor.apollo.utils.ZipUtil;
import com.calnelor.janus.config.core.config.HttpConfig;
import com.calnelor.janus.config.core.monitor.JanusUploader;
import com.calnelor.janus.config.core.util.SpringContextUtils;
import com.calnelor.janus.framework.event.MsgHttpConsumer;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MCFactory{
	private static final Logger log = LoggerFactory.getLogger(MCFactory.class);
	/**
	 * Declared volatile so the double-checked locking in getInstance publishes a fully constructed
	 * instance to threads that skip the lock.
	 */
	static volatile MCFactory instance = null;
	/**
	 * Static, so setAutoAck on any reference changes the one flag that every caller reads through
	 * isAutoAck.
	 */
	private static volatile boolean autoAck=true;
	/**
	 * The length is fixed once at class load from receive.thread.num, with a default of 1. Slots
	 * stay null until push-mode setup fills them, which is why the listener loops skip null
	 * entries.
	 */
	final static ApolloThread[] receiveThreads=new ApolloThread[ClientConfig.getConfig().getIntProperty("receive.thread.num",1)];
	/**
	 * Keyed by request name. A name with no entry, or with a blank value, is sent over TCP; a
	 * non-blank value is sent as the HTTP "action" header.
	 */
	public static Map<String, String> eventActionMap = new HashMap<>();
	/**
	 * Set through setHttpConfig and read only by the HTTP route, for the URL and the
	 * Authentication header.
	 */
	private static HttpConfig httpConfig;
	private MCFactory(){
		//数据清空
		SealedMessageCache.init();
	}
	
	/**
	 * Creates the singleton once; later calls return it unchanged whatever arguments they pass. In
	 * pull mode, userId, host and port are not used.
	 */
	public static MCFactory getInstance(String userId,String host,int port){
		if(MsgHttpConsumer.isPullMsg()){
			if(instance == null){
				synchronized (MCFactory.class) {
					if(instance ==null){
						instance = new MCFactory();
					}
				}
			}
		}else{
			if(instance==null){
				synchronized (MCFactory.class) {
					if(instance ==null){
						//启动连接
						NettyTCPClient.getInstance(userId,host,port);
						//启动消息接受处理线程
						for (int i=0;i<receiveThreads.length;i++) {
							// Each thread is kept in receiveThreads so registerListener and
							// removeListener can reach it later. The names run receiveThread-0,
							// receiveThread-1 and so on.
							ApolloThread apolloThread = new ReceiveMessageThread();
							apolloThread.setThreadName("receiveThread-"+i);
							log.info("启动线程~~~~~~{}",apolloThread.getThreadName());
							receiveThreads[i]=apolloThread;
							ApolloThreadPool.getInstance().submit(apolloThread);
						}
						
						// Assigned only after the connection and receive threads are started, so a
						// push-mode caller that sees a non-null instance finds them already
						// running.
						instance=new MCFactory();
					}
				}
			}
		}
		return instance;
	}
	
	/**
	 * Works only after a call to the three-argument getInstance; before that it throws.
	 */
	public static MCFactory getInstance(){
		if(instance==null){
			throw new RuntimeException("请先有参初始化...");
		}
		return instance;
	}
	
	/**
	 * 注册消息监听器
	 * @param messageListener
	 */
	public void registerListener(IMessageListener messageListener){
		// The same listener goes to every started receive thread. In pull mode all slots are null,
		// so nothing is registered.
		for (int i=0;i<receiveThreads.length;i++) {
			if (receiveThreads[i] == null) continue;
			((ReceiveMessageThread)receiveThreads[i]).registerListener(messageListener);
			log.info("注册消息监听~~~~~~{}",i);
		}
	}
	
	public void removeListener(){
		for (int i=0;i<receiveThreads.length;i++) {
			if (receiveThreads[i] == null) continue;
			((ReceiveMessageThread)receiveThreads[i]).removeListener();
			log.info("移除消息监听~~~~~~{}",i);
		}
	}
	
	/**
	 * Synchronized on the singleton, so concurrent sends run one at a time. Returns true on a TCP
	 * result of 1 or on an HTTP reply whose code is "1", and false otherwise; a failed upload
	 * throws IOException.
	 */
	public synchronized boolean sendMessage(SealedMessage sealedMessage) throws Exception {
		//如果请求没业务号则抛出异常
		if(StringUtils.isBlank(sealedMessage.getHeader().getPayLoadId()) &&
				StringUtils.isBlank((CharSequence)sealedMessage.getHeader().getOthers().get("payLoadId"))){
			// The business number may come from the header field or from the "payLoadId" entry in
			// the header's others map; the send is refused only when both are blank.
			throw new RuntimeException("业务号payLoadId不能为空!");
		}
		
		//超大报文是否已经压缩上传
		String compressFlag = (String)sealedMessage.getHeader().getOthers().get("bigDataCompress");
		// A bigDataCompress value of "true", in any letter case, leaves the message untouched and
		// it goes out as given.
		if(StringUtils.isNotBlank(compressFlag) && "true".equalsIgnoreCase(compressFlag)){
		
		}else{
			SealedMessage compressMsg = ZipUtil.compress(sealedMessage);
			// A null result from ZipUtil.compress is treated as the payload not fitting under the
			// size threshold. The raw payload string is then uploaded, and the returned key
			// becomes the new payload.
			if (null == compressMsg) {
				//无法在指定的超大阀值内压缩报文,进行直接上传超大报文到Objectservice
				JanusUploader janusUploader = SpringContextUtils.getBean(JanusUploader.class);
				String osskey = janusUploader.upload2ObjectService(sealedMessage.getPayload().getObj().toString(), sealedMessage.getHeader().getPayLoadId());
				// One retry is made when the first upload returns a blank key; a second blank key
				// aborts the send with IOException.
				if (StringUtils.isBlank(osskey)) {
					osskey = janusUploader.upload2ObjectService(sealedMessage.getPayload().getObj().toString(),
							sealedMessage.getHeader().getPayLoadId());
				}
				
				if (StringUtils.isBlank(osskey)){
					throw new IOException("超大报文上传ObjectService 失败");
				}
				
				SealedMessage.Payload payload = new SealedMessage.Payload(osskey);
				compressMsg = new SealedMessage(sealedMessage.getHeader(), payload);
				compressMsg.getHeader().getOthers().put("superBigDataCompressFlag", "true");
			}
			sealedMessage = compressMsg;
		}
		
		//根据请求name path 不相同的路由到对应的action
		String sendMsgAction = eventActionMap.get(sealedMessage.getHeader().getRequestName());
		if(StringUtils.isBlank(sendMsgAction)){
			// NettyTCPClient reports success as 1; any other value makes this method return false.
			int result = NettyTCPClient.getInstance().sendMessage(sealedMessage);
			return result == 1;
		}else{
			// The POST body is JSON, with the payload string under "message" and the header's
			// others map under "properties".
			Map<String,Object> msgMap = new HashMap<>();
			msgMap.put("message",sealedMessage.getPayload().getObj().toString());
			msgMap.put("properties", sealedMessage.getHeader().getOthers());
			Map<String,String> headers = new HashMap<>();
			headers.put("Authentication", httpConfig.getAuthentication());
			headers.put("action",sendMsgAction);
			// serialNo reads only the header's payLoadId field, not the others-map entry accepted
			// by the earlier check.
			headers.put("serialNo",sealedMessage.getHeader().getPayLoadId());
			HttpUtil.ResponseCus responseCus = HttpUtil.doPostJsonEntire(httpConfig.getUrl(), JacksonUtil.getInstance().toJson(msgMap), headers, null);
			// Success needs status 200, a non-blank body and a "code" equal to the string "1". A
			// JSON number 1 parses as a number and does not match.
			if(responseCus != null && responseCus.getStatus() == 200 && StringUtils.isNotBlank(responseCus.getBody())) {
				Map<String,Object> resp = JacksonUtil.getInstance().fromJson(responseCus.getBody(),Map.class);
				if(null != resp && "1".equals(resp.get("code"))){
					log.info("发送消息businessNo:{}成功 msgId:{}",sealedMessage.getHeader().getPayLoadId(),resp.get("result"));
					return true;
				}
			}
		}
		return false;
	}


	public String getProperty(String key) {

		// A missing key comes back as the empty-string default.
		return (String) JanusClientProperties.getVal(key, "");
	}

	public boolean isAutoAck() {
		return autoAck;
	}

	public void setAutoAck(boolean autoAck) {
		MCFactory.autoAck = autoAck;
	}

	/**
	 * 终止资源释放连接
	 */
	public void close(){
		// Steps run in this order: close the channel, detach listeners from every receive thread,
		// stop the message cache, then shut down the shared thread pool.
		NettyTCPClient.getInstance().closeChannel();
		removeListener();
		SealedMessageCache.stop();
		ApolloThreadPool.getInstance().shutDown();
	}

	/**
	 * Static and shared by all callers. It must be set before any send whose request name has an
	 * entry in eventActionMap.
	 */
	public static void setHttpConfig(HttpConfig httpConfig){
		MCFactory.httpConfig = httpConfig;
	}

	public static HttpConfig getHttpConfig(){
		return httpConfig;
	}


}
