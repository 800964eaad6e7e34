/*
 * Delivers a message to a subscriber's callback URL and records the outcome. It copies the message
 * into a request, posts it through the rest service and acknowledges the receipt through the
 * subscription service. In every case it writes one trace entry, whose status shows how far the
 * call got.
 */
package com.calnelor.janus.message.portal.service.impl;

import com.calnelor.apollo.utils.ErrorUtil;
import com.calnelor.janus.message.common.dto.CallbackRequest;
import com.calnelor.janus.message.common.dto.Result;
import com.calnelor.janus.message.common.enums.MessageTraceStatusEnum;
import com.calnelor.janus.message.entity.Message;
import com.calnelor.janus.message.entity.MessageTrace;
import com.calnelor.janus.message.portal.handler.MessageTraceInsertHandler;
import com.calnelor.janus.message.portal.service.CallbackService;
import com.calnelor.janus.message.portal.service.RestService;

import java.util.Arrays;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;

/**
 * 回调服务
 */
@Service
public class CallbackServiceImpl implements CallbackService {
    private static final Logger log = LoggerFactory.getLogger(CallbackServiceImpl.class);

    @Resource
    private RestService restService;

    @Resource
    private SubMessageService subMessageService;

    @Resource
    private MessageTraceInsertHandler messageTraceInsertHandler;

    /**
     * 执行回调
     * @param message 消息体
     * @param subAppKey 订阅应用key
     * @param url 回调地址
     * @param receipt 确认消息
     */
    @Override
    public void call(Message message,String subAppKey,String url,String receipt) {
        // Starts as sent-failed. This status is kept only when an exception is thrown before a
        // result code is checked, for example when the post throws or returns null.
        Integer status = MessageTraceStatusEnum.CALLBACK_SENT_FAILED.getCode();
        try {
            CallbackRequest request = new CallbackRequest();
            // Properties with matching names and compatible types are copied from the message into
            // the request.
            BeanUtils.copyProperties(message, request);
            request.setSentTime(System.currentTimeMillis());
            Result<Void> result = restService.post(url, request);
            // Only the OK code counts as processed. Any other code marks the callback as
            // processed-failed, but the receipt is still acknowledged below.
            if (Result.ResultCode.OK.getCode().equals(result.getCode())) {
                status = MessageTraceStatusEnum.CALLBACK_PROCESSED.getCode();
                log.info("Sent callback request");
            } else {
                status = MessageTraceStatusEnum.CALLBACK_PROCESSED_FAILED.getCode();
                String errorMess = "Failed to send callback request with error :[" + result.getMessage() + "]\n";
                log.error(errorMess);
            }
            // Reached for both OK and non-OK results, so a rejected callback is acknowledged too.
            // If this ack throws, the status already chosen is kept.
            subMessageService.ackBatch(Arrays.asList(receipt));
        } catch (Exception ex) {
            String errorMess = "Failed to execute callback:[" + ErrorUtil.getStackMsg(ex) + "]\n";
            log.error(errorMess);
        } finally {
            // Runs even after an exception, so every call writes exactly one trace entry.
            MessageTrace messageTrace = MessageTrace.createMessageTrace(message, subAppKey, status);
            messageTraceInsertHandler.add(messageTrace);
        }
    }
}
