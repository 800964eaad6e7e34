/*
 * Collects receipts in a static queue and posts them in batches to the configured HTTP endpoint.
 * sendAck may be called from any thread and only enqueues. run works on its own thread: it drains
 * up to 20 receipts at a time and passes them to batchAck, which tries each post up to five times.
 * The static running flag is set true when run starts, and the loop continues while it stays true.
 */
package com.calnelor.janus.framework.event;

import com.calnelor.apollo.utils.JacksonUtil;
import com.calnelor.janus.config.core.config.HttpConfig;
import com.calnelor.janus.config.core.util.JanusHttpUtil;
import com.calnelor.janus.framework.event.dto.PullReceiptDto;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 拉取模式(http)回执发送逻辑
 */
public class PullMsgBatchAckThread implements Runnable {
    private static final Logger log = LoggerFactory.getLogger(PullMsgBatchAckThread.class);

    /**
     * Holds at most 5000 receipts; sendAck returns false instead of waiting when the queue is
     * full.
     */
    public static BlockingQueue<PullReceiptDto> RECEIPTQUEUE = new ArrayBlockingQueue<PullReceiptDto>(5000);
    public static final String ACTION_ACK_PULL = "action_msg_http_ack";

    /**
     * Shared by all instances; setting it to false stops run after its current pass.
     */
    public static AtomicBoolean running = new AtomicBoolean(false);

    private HttpConfig httpConfig;

    private static final int MAX_BATCH_SIZE = 20;

    public PullMsgBatchAckThread(HttpConfig httpConfig) {
        this.httpConfig = httpConfig;
    }

    public PullMsgBatchAckThread() {
    }

    public static boolean sendAck(PullReceiptDto receiptDto) {
        boolean result = RECEIPTQUEUE.offer(receiptDto);
        return result;
    }

    @Override
    public void run() {
        List<PullReceiptDto> subList = new ArrayList<>();
        running.set(true);
        while(running.get()) {
            try {
                //每次最多取20个回执批量发送
                int size = RECEIPTQUEUE.drainTo(subList, MAX_BATCH_SIZE);
                if(size == 0) {
                    //休眠一段时间，让资源给别人
                    TimeUnit.SECONDS.sleep(5L);
                    continue;
                }
                //发送回执
                batchAck(subList);
                subList.clear();
            } catch (Exception ex) {
                log.error("处理 http 回执异常");
            }
        }
    }

    private void batchAck(List<PullReceiptDto> items) throws IOException {
        Map<String, String> headers = new HashMap<>();
        headers.put("Authentication", httpConfig.getAuthentication());
        headers.put("action", HttpConfig.getConfig(ACTION_ACK_PULL));
        // The current time in milliseconds serves as each batch's serial number, and all retries
        // of that batch reuse it.
        headers.put("serialNo", "" + System.currentTimeMillis());
        // Proxy headers are added only when a proxy host is configured.
        if(StringUtils.isNotBlank(httpConfig.getProxyHost())) {
            headers.put("proxyHost", httpConfig.getProxyHost());
            headers.put("proxyPort", httpConfig.getProxyPort());
        }

        Map<String, Object> body = new HashMap<>();
        body.put("receipts", items);
        // At most five attempts, with a two-second pause after every failed one including the
        // last; after that the method returns normally and run clears the batch.
        int retryTimes = 5;
        boolean success = false;
        do {
            try {
                JanusHttpUtil.ResponseCus reuslt = JanusHttpUtil.doPostJsonEntire(httpConfig.getUrl(), JacksonUtil.getInstance().toJson(body),
                        headers, null);
                if (reuslt != null && reuslt.getStatus() == 200 && StringUtils.isNotBlank(reuslt.getBody())) {
                    Map<String, Object> ackResult = JacksonUtil.getInstance().fromJson(reuslt.getBody(), Map.class);
                    // Only a 200 reply whose JSON code is the string "1" counts as success; a
                    // numeric 1 does not equal the string.
                    if(ackResult != null && "1".equals(ackResult.get("code"))) {
                        success = true;
                    }
                }
            } catch (Exception ex) {
                //如果发送异常，这里吞下不抛出
                log.error("http send ack exception,{}",ex);
            }
            retryTimes --;
            if (!success) {
                try {
                    TimeUnit.SECONDS.sleep(2L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        } while (!success && retryTimes > 0);
    }
}
