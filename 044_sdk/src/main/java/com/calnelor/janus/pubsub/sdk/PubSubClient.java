/*
 * Keeps one process-wide connection to a pub/sub broker: it logs in over HTTP for a token, decodes
 * the token into client settings, and builds a shared MQClient from them. Producers and consumers
 * are made lazily per topic or subscription and cached in static maps, which rebuildClient empties
 * whenever it swaps in a new client after a token refresh. sendMessage publishes with up to four
 * attempts, and pullMessages turns raw messages into SealedMessage objects. Each pulled message
 * carries the routing fields that acknowlege later needs to acknowledge it. The constructor must
 * run once, through the four-argument getInstance, before the no-argument getInstance or any
 * background thread can be used.
 */
package com.calnelor.janus.pubsub.sdk;

import com.alibaba.fastjson.JSONObject;
import com.aliyun.mq.http.MQClient;
import com.aliyun.mq.http.MQConsumer;
import com.aliyun.mq.http.MQProducer;
import com.aliyun.mq.http.common.AckMessageException;
import com.aliyun.mq.http.common.ServiceException;
import com.aliyun.mq.http.model.Message;
import com.aliyun.mq.http.model.TopicMessage;
import com.calnelor.apollo.pool.thread.ApolloThread;
import com.calnelor.apollo.pool.thread.ApolloThreadPool;
import com.calnelor.apollo.utils.ErrorUtil;
import com.calnelor.apollo.utils.JacksonUtil;
import com.calnelor.janus.pubsub.sdk.cache.TokenThread;
import com.calnelor.janus.pubsub.sdk.msg.SealedMessage;
import com.calnelor.janus.pubsub.sdk.utils.HttpUtil;
import com.calnelor.janus.pubsub.sdk.utils.TokenGenerator;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PubSubClient {

    private static final Logger log = LoggerFactory.getLogger(PubSubClient.class);
    /**
     * Static and shared by every caller; rebuildClient replaces it, and sendMessage and
     * pullMessages return null unless it is non-null and open.
     */
    private static volatile MQClient mqClient;
    /**
     * Consumer cache keyed "subName#_topicName#_tagVal" (see getConsumer); its entries belong to
     * the current mqClient, so rebuildClient empties it.
     */
    private static volatile Map<String, MQConsumer> subMap = new ConcurrentHashMap<String, MQConsumer>();
    /**
     * Producer cache keyed by topic name alone; like subMap it is emptied on every rebuildClient.
     */
    private static volatile Map<String, MQProducer> pubMap = new ConcurrentHashMap<String, MQProducer>();
    private volatile String token;
    /**
     * instanceId, userId and subName are never set directly; rebuildClient fills them from fields
     * 3, 4 and 5 of the decoded token.
     */
    private volatile String instanceId;
    private volatile String userId;
    private volatile String subName;
    private volatile String userName;
    private volatile String password;
    private volatile String opsAddress;
    private volatile int port;
    /**
     * Separator for joining several subscription tags; getConsumer URL-encodes it before use.
     */
    protected final static String TAG_SPLIT_CHAR = "||";
    static PubSubClient instance = null;


    private final static String USERPUBS_URL = "/pubsub-ops/sys/login";

    /**
     * Double-checked lazy singleton: only the first call's credentials and address are used, and
     * later calls return that instance and ignore their arguments.
     */
    static PubSubClient getInstance(String userName, String password, String opsAddress, int port) {
        if (null == instance) {
            synchronized (PubSubClient.class) {
                if (null == instance) {
                    instance = new PubSubClient(userName, password, opsAddress, port);
                }
            }
        }
        return instance;
    }


    /**
     * Throws until the four-argument getInstance has built the instance, so background threads
     * that call this depend on that order.
     */
    public static PubSubClient getInstance() {
        if (null == instance) {
            synchronized (PubSubClient.class) {
                if (null == instance) {
                    throw new RuntimeException("请先进行有参构造！！！");
                }
            }
        }
        return instance;

    }

    private PubSubClient(String userName, String password, String opsAddress, int port) {
        if (StringUtils.isBlank(userName) || StringUtils.isBlank(password) || StringUtils.isBlank(opsAddress)) {
            log.error("userName 、password、 opsAddress 都不能为空");
            throw new RuntimeException("userName 、password、 opsAddress 都不能为空");
        }
        this.userName = userName;
        this.password = password;
        this.opsAddress = opsAddress;
        this.port = port;
        // Makes a second login attempt at once if the first returns no token; if both fail,
        // construction throws.
        String token = fetchToken();
        if (StringUtils.isEmpty(token)) {
            token = fetchToken();
        }
        if (StringUtils.isEmpty(token)) {
            log.error("pubsub客户端初始化创建失败 token 获取失败");
            throw new RuntimeException("pubsub 客户端初始化创建失败 token 获取失败");
        }
        this.token = token;
        this.opsAddress = opsAddress;
        this.port = port;
        // If the token cannot be decoded, the instance still exists but none of the three
        // background tasks below is started.
        boolean ret = rebuildClient(token);
        if (!ret) {
            return;
        }

        // Submits three long-running tasks to the shared ApolloThreadPool, in this order, under
        // the thread names set here.
        ApolloThread apolloThread = new HeartBeatThread();
        apolloThread.setThreadName("psHeartBeatThrd");
        ApolloThreadPool.getInstance().submit(apolloThread);

        apolloThread = new AckThread();
        apolloThread.setThreadName("ackTrhead");
        ApolloThreadPool.getInstance().submit(apolloThread);

        apolloThread = new TokenThread();
        apolloThread.setThreadName("tokenRefreshThread");
        ApolloThreadPool.getInstance().submit(apolloThread);
    }

    /**
     * Locks on the class, so a refresh from sendMessage, a receive thread and the constructor
     * cannot interleave. Returns false without changing anything if the token does not decode into
     * at least seven fields.
     */
    public boolean rebuildClient(String token) {
        synchronized (PubSubClient.class) {
            String[] tokenInfos = TokenGenerator.decryptToken(token);
            if (ArrayUtils.isEmpty(tokenInfos) || tokenInfos.length < 7) {
                log.error("token 非法解析失败");
                return false;
            }
            this.token = token;
            instanceId = tokenInfos[3];
            userId = tokenInfos[4];
            subName = tokenInfos[5];
            //初始化 mqClient
            MQClient oldClient = mqClient;
            // Field 6 is optional: when it is blank, the three-argument MQClient constructor is
            // used instead of the four-argument one.
            if (StringUtils.isNotBlank(tokenInfos[6])) {
                mqClient = new MQClient(tokenInfos[0], tokenInfos[1], tokenInfos[2], tokenInfos[6]);
            } else {
                mqClient = new MQClient(tokenInfos[0], tokenInfos[1], tokenInfos[2]);
            }
            // Cached producers and consumers were created from the old client; clearing them makes
            // getProducer and getConsumer rebuild them from the new one on next use.
            subMap.clear();
            pubMap.clear();
            // The old client is closed only after the new one is published, so callers that read
            // mqClient in between find an open client.
            if (oldClient != null) {
                oldClient.close();
            }
            return true;
        }
    }

    /**
     * Builds the cache key from the joined tags. With no tags tagVal is "". With one tag it is
     * that tag unchanged. With tags {"a","b"} it is "a%7C%7Cb", because "||" is URL-encoded before
     * the join.
     */
    private MQConsumer getConsumer(String topicName, String subName, String... tags) {
        String tagVal = ArrayUtils.isEmpty(tags) ? "" : tags[0];
        if (tags != null && tags.length > 1) {
            try {
                tagVal = StringUtils.join(tags, URLEncoder.encode(TAG_SPLIT_CHAR, "utf-8"));
            } catch (UnsupportedEncodingException ex) {
                tagVal = StringUtils.join(tags, TAG_SPLIT_CHAR);
            }
        }
        String key = StringUtils.join(subName, "#_", topicName, "#_", tagVal);
        MQConsumer consumer = getSubMap().get(key);
        if (null == consumer) {
            // Locks on the interned key string so only one thread creates a given consumer, and
            // re-reads the map inside the lock before creating.
            synchronized (key.intern()) {
                consumer = getSubMap().get(key);
                if (null == consumer) {
                    consumer = getMqClient().getConsumer(instanceId, topicName, subName, tagVal);
                    getSubMap().put(key, consumer);
                }
            }
        }
        return consumer;
    }

    /**
     * Same double-checked, interned-string lock as getConsumer, keyed only by topic name.
     */
    private MQProducer getProducer(String topicName) {
        MQProducer producer = getPubMap().get(topicName);
        if (null == producer) {
            synchronized (topicName.intern()) {
                producer = getPubMap().get(topicName);
                if (null == producer) {
                    producer = getMqClient().getProducer(instanceId, topicName);
                    getPubMap().put(topicName, producer);
                }
            }
        }
        return producer;

    }

    /**
     * Returns the broker's message id, or null when the client is closed, serialization fails or
     * every attempt fails. A blank userId in the header is filled from the token before
     * serializing.
     */
    public String sendMessage(String topic, SealedMessage sealedMessage, String... tags) {
        if (mqClient != null && mqClient.isOpen()) {
            TopicMessage topicMessage = new TopicMessage();
            // Only the first tag is sent; any further tags are ignored.
            if (null != tags && tags.length >= 1) {
                topicMessage.setMessageTag(tags[0]);
            }
            int times = 0;
            try {
                if (StringUtils.isBlank(sealedMessage.getHeader().getUserId())) {
                    sealedMessage.getHeader().setUserId(userId);
                }
                topicMessage.setMessageBody(JacksonUtil.getInstance().toJson(sealedMessage));
            } catch (UnsupportedEncodingException e) {
                log.error(ErrorUtil.getStackMsg(e));
                return null;
            }
            //发消息
            while (true) {
                // Each failure sleeps 100 ms before the count is checked. Attempts 1 to 3 retry,
                // and the fourth failure gives times = 4 > 3, so at most four publish attempts are
                // made.
                times++;
                try {
                    TopicMessage resultMessage = getProducer(topic).publishMessage(topicMessage);
                    log.info("原消息ID：{}发送成功,MessageId:{},RequestId:{}", new Object[]{sealedMessage.getHeader().getMsgId(), resultMessage.getMessageId(), resultMessage.getRequestId()});
                    return resultMessage.getMessageId();
                } catch (Exception ex) {
                    log.error(ErrorUtil.getStackMsg(ex));
                    log.warn("原消息ID：{}发送失败,将重试", sealedMessage.getHeader().getMsgId());
                    // A "forbidden" error triggers a new login and client rebuild, so the next
                    // getProducer call gets a producer from the new client.
                    if (ex.getMessage() != null && ex.getMessage().contains("is forbidden")) {
                        refreshToken();
                    }
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        log.error(ErrorUtil.getStackMsg(e));
                    }
                    if (times > 3) {
                        log.error("原消息ID：{}发送失败，topic:{} 次数：{}", sealedMessage.getHeader().getMsgId(), topic, times);
                        return null;
                    }
                }
            }
        } else {
            log.warn("client  closed");
            return null;
        }
    }

    /**
     * A blank subName falls back to the one taken from the token. Returns null when the client is
     * closed, when the broker reports "MessageNotExist", or when no messages arrive. Other
     * ServiceExceptions are rethrown to the caller.
     */
    public List<SealedMessage> pullMessages(String topicName,  String subName,String... tags) {
        List<SealedMessage> sealedMessageList = null;
        if (mqClient != null && mqClient.isOpen()) {
            subName= StringUtils.isNotBlank(subName)?subName:this.subName;
            MQConsumer mqConsumer = getConsumer(topicName,subName, tags);
            List<Message> messageList = null;
            try {
                // Batch size and wait time come from ReceiveSubCache's static settings, 10
                // messages and 2 seconds unless changed.
                messageList = mqConsumer.consumeMessage(ReceiveSubCache.getPullSize(), ReceiveSubCache.getPollingSecond());
            } catch (ServiceException ex) {
                if (ex.getLocalizedMessage() != null && ex.getLocalizedMessage().contains("MessageNotExist")) {
                    return null;
                }
                throw ex;
            }
            if (CollectionUtils.isNotEmpty(messageList)) {
                List<String> msgIds = messageList.stream().map(msg -> msg.getMessageId()).collect(Collectors.toList());
                log.info("pubsub receive msgIds:{}", msgIds);
                sealedMessageList = new ArrayList<>();
                List<Message> failedMsgs = new ArrayList<>();
                for (Message message : messageList) {
                    if (null != message) {
                        SealedMessage sealedMessage = JacksonUtil.getInstance().fromJson(message.getMessageBodyString(), SealedMessage.class);
                        if (null != sealedMessage) {
                            // Stores the receipt handle, topic, subscription, broker id and tag in
                            // the header; acknowlege and ReceiveMessageThread.isDeny read these
                            // entries back.
                            sealedMessage.getHeader().getOthers().put("receiptHandler", message.getReceiptHandle());
                            sealedMessage.getHeader().getOthers().put("topicName", topicName);
                            sealedMessage.getHeader().getOthers().put("subName", subName);
                            sealedMessage.getHeader().getOthers().put("pubsubMsgId", message.getMessageId());
                            sealedMessage.getHeader().getOthers().put("tag", message.getMessageTag());
                            sealedMessageList.add(sealedMessage);
                        } else {
                            failedMsgs.add(message);
                        }
                    }
                }
                // Messages whose body does not parse into a SealedMessage are acknowledged here at
                // once instead of being returned to the caller.
                if (CollectionUtils.isNotEmpty(failedMsgs)) {
                    List<String> pbIdList = new ArrayList<>();
                    List<String> receptList = new ArrayList<>();
                    failedMsgs.forEach(msg -> {
                        pbIdList.add(msg.getMessageId());
                        receptList.add(msg.getReceiptHandle());
                    });
                    ackMsgs(topicName, subName, receptList, pbIdList);
                }
            }
            return sealedMessageList;
        } else {
            log.warn("client  closed");
            return null;
        }
    }

    /**
     * Expects messages that came from pullMessages, because it reads the topicName, subName,
     * receiptHandler and pubsubMsgId header entries that pullMessages added.
     */
    protected void acknowlege(List<SealedMessage> msgList) {
        if (CollectionUtils.isEmpty(msgList)) {
            return;
        }
        // Groups by "topic#_sub" so each group goes to one consumer in one ack call; for example
        // "orders#_subA" splits back into "orders" and "subA".
        Map<String, List<SealedMessage>> msgMap = msgList.stream().collect(Collectors.groupingBy(msg -> msg.getHeader().getOthers().get("topicName") + "#_" + msg.getHeader().getOthers().get("subName")));
        for (Map.Entry<String, List<SealedMessage>> entry : msgMap.entrySet()) {
            String[] keys = entry.getKey().split("#_");
            List<String> psMsgIdList = entry.getValue().stream().map(msg -> (String) (msg.getHeader().getOthers().get("pubsubMsgId"))).collect(Collectors.toList());
            List<String> receiptList = entry.getValue().stream().map(msg -> (String) msg.getHeader().getOthers().get("receiptHandler")).collect(Collectors.toList());
            ackMsgs(keys[0], keys[1], receiptList, psMsgIdList);
        }
    }

    /**
     * Always uses the consumer built with an empty tag, whose cache key is "groupId#_topicName#_".
     * An exception from the first ack leads to one more ack of the same list.
     */
    private void ackMsgs(String topicName, String groupId, List<String> receiptList, List<String> psMsgIdList) {
        MQConsumer consumer = null;
        try {
            consumer = getConsumer(topicName, groupId, "");
            consumer.ackMessage(receiptList);
            log.info("pubsub Ack 条数:{},MSGID:{}", receiptList.size(), receiptList);
        } catch (Throwable e) {
            /**
             * ack 失败时做一次重试。
             */
            try {
                consumer.ackMessage(receiptList);
                log.info("pubsub Ack 条数:{},MSGID:{}", receiptList.size(), receiptList);
            } catch (Throwable ex) {
                log.error("回执重推处理异常 pubsubMsgId{}, {}", psMsgIdList, ErrorUtil.getStackMsg(ex));
                // When the first failure was an AckMessageException, the error code for each
                // failed receipt handle is logged.
                if (e instanceof AckMessageException) {
                    AckMessageException errors = (AckMessageException) e;
                    if (errors.getErrorMessages() != null) {
                        for (String errorHandle : errors.getErrorMessages().keySet()) {
                            log.error(" Handle:{},ErrorCode:{}", errorHandle, errors.getErrorMessages().get(errorHandle).getErrorCode());
                        }
                    }
                }
            }
        }
    }

    /**
     * Tries one login, waits 5 seconds if it fails and tries once more. Only a token that is not
     * empty rebuilds the client, and a second failure just logs.
     */
    public void refreshToken() {
        String token = fetchToken();
        if (StringUtils.isEmpty(token)) {
            try {
                Thread.sleep(5*1000l);
            } catch (InterruptedException e) {
            }
            token = fetchToken();
        }
        if (StringUtils.isEmpty(token)) {
            log.warn("fetch token failed");
        } else {
            log.info("fetch token success refresh client");
            rebuildClient(token);
        }
    }

    private String fetchToken() {
        String url = opsAddress + ":" + port + USERPUBS_URL;
        try {
            Map<String, Object> body = new HashMap<>();
            body.put("userName", userName);
            body.put("password", password);
            // Posts userName and password as JSON and reads the "token" field of the reply. It
            // returns null on an empty reply or on any exception.
            String reponseStr = new HttpUtil().postJson(url, JacksonUtil.getInstance().toJson(body), false);
            if (StringUtils.isEmpty(reponseStr)) {
                log.warn("fetchToken  failed ");
                return null;
            }
            JSONObject responseMap = JacksonUtil.getInstance().fromJson(reponseStr, JSONObject.class);
            return (String) responseMap.getString("token");
        } catch (Exception ex) {
            log.error("请求失败", ex);
            return null;
        }
    }

    private static Map<String, MQConsumer> getSubMap() {
        return subMap;
    }

    private static Map<String, MQProducer> getPubMap() {
        return pubMap;
    }

    protected static MQClient getMqClient() {
        return mqClient;
    }

    /**
     * Closes the shared client but not the cached producers and consumers.
     */
    public void close() {
        mqClient.close();
    }

    public String getToken() {
        return token;
    }

    public String getOpsAddress() {
        return opsAddress;
    }

    public int getPort() {
        return port;
    }

}
