/*
 * Exposes HTTP endpoints to publish, pull and acknowledge messages, each answering through a
 * DeferredResult. Publishing checks content size and businessNo, then requires a pub configuration
 * cached for the app key and business code and validates properties against its attribute names.
 * It then stamps env and sent time, assigns a timestamp id, seals the message and pushes it to the
 * origin producer, and for non-delayed messages hands it to the distribution bus. Pull is
 * rate-limited per app key, and both pull and ack do their service work on a new worker thread.
 */
package com.calnelor.janus.message.portal.controller;

import com.alibaba.fastjson.JSONObject;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.calnelor.janus.message.common.dto.RequestMessage;
import com.calnelor.janus.message.common.dto.ResponseMessage;
import com.calnelor.janus.message.common.dto.Result;
import com.calnelor.janus.message.common.dto.api.CachePubDTO;
import com.calnelor.janus.message.common.utils.id.IdGenerator;
import com.calnelor.janus.message.core.cache.PubLocalCache;
import com.calnelor.janus.message.core.service.impl.GuavaRateLimitServiceImpl;
import com.calnelor.janus.message.entity.Message;
import com.calnelor.janus.message.portal.annotation.Auth;
import com.calnelor.janus.message.portal.config.SystemEnv;
import com.calnelor.janus.message.portal.distribution.MsgDistributionBus;
import com.calnelor.janus.message.portal.dto.ReceiptHandleDTO;
import com.calnelor.janus.message.portal.mq.mb.OriginMessageProducer;
import com.calnelor.janus.message.portal.service.impl.SubMessageService;
import com.calnelor.janus.message.portal.utils.AppKeyHolder;
import com.calnelor.janus.message.portal.utils.EnvHolder;
import com.calnelor.janus.message.portal.utils.MessageUtil;
import com.calnelor.janus.pubsub.sdk.msg.SealedMessage;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.validation.Valid;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.context.request.async.DeferredResult;

@RestController
@RequestMapping("global/mb/v1")
@Api(tags = "消息")
public class MessageController {

    private static final Logger log = LoggerFactory.getLogger(MessageController.class);

    @Autowired
    private SubMessageService subMessageService;
    @Autowired
    private PubLocalCache pubLocalCache;
    @Autowired
    private MsgDistributionBus msgDistributionBus;
    @Autowired
    private OriginMessageProducer originMessageProducer;
    @Autowired
    private SystemEnv systemEnv;
    /**
     * Used only by pull, which takes one permit per call under the "appSub" bucket for the
     * caller's app key.
     */
    @Autowired
    private GuavaRateLimitServiceImpl rateLimitService;

    Cache<String, Integer> pubOverCache = CacheBuilder.newBuilder().expireAfterWrite(15, TimeUnit.MINUTES).build();

    @ApiOperation(value = "根据业务编码发送消息")
    @PostMapping(value = "messages/pub/{code}")
    @Auth
    public DeferredResult<Result<String>> pub(@ApiParam(value = "业务类型", required = true) @PathVariable String code, @ApiParam(value = "消息内容", required = true) @Valid @RequestBody RequestMessage requestMessage) {
        // Read once on the request thread; both values are later embedded in the sealed message,
        // and env is also written into the properties.
        String env = EnvHolder.getEnv();
        String appKey = AppKeyHolder.getAppKey();
        log.info("mb-pub-content[{}]-[{}] [{}]", env, appKey, code);
        DeferredResult<Result<String>> deferredResult = new DeferredResult<>();
        // The limit counts characters of content, with msgMaxSize in megabytes, so msgMaxSize 2
        // allows up to 2,097,152 characters; null or empty content skips the check.
        if (StringUtils.isNotEmpty(requestMessage.getContent()) && requestMessage.getContent().length() > 1024 * 1024 * systemEnv.getMsgMaxSize()) {
            deferredResult.setResult(Result.invalidParam("消息体不能超过" + systemEnv.getMsgMaxSize() + "M"));
            return deferredResult;
        }
        // With the switch off, a missing businessNo is not rejected here but still fails the next
        // check, because get returns null and isEmpty is true.
        if (systemEnv.isOpenBusinessNoCheck() && !requestMessage.getProperties().containsKey("businessNo")) {
            deferredResult.setResult(Result.invalidParam("businessNo不能为空"));
            return deferredResult;
        }
        // The cast expects a String value, and businessNo becomes the message's unique id.
        String uniqueId = (String) requestMessage.getProperties().get("businessNo");
        if (StringUtils.isEmpty(uniqueId) || uniqueId.length() > Message.UNIQUE_ID_MAX_SIZE) {
            deferredResult.setResult(Result.invalidParam("businessNo为空或长度大于" + Message.UNIQUE_ID_MAX_SIZE));
            return deferredResult;
        }
        // The cached configuration's attribute names define the allowed properties; any non-blank
        // string from checkProperties is returned to the caller as the error.
        CachePubDTO cachePubDTO = pubLocalCache.get(appKey, code);
        if (cachePubDTO == null) {
            deferredResult.setResult(Result.invalidParam("没有找到pub cache"));
            return deferredResult;
        } else {
            String checkResult = requestMessage.checkProperties(cachePubDTO.getAttrNames());
            if (StringUtils.isNotBlank(checkResult)) {
                deferredResult.setResult(Result.invalidParam(checkResult));
                return deferredResult;
            }
        }

        // Added after validation, so the portal's own env property is never checked against the
        // configured attribute names.
        requestMessage.getProperties().put("env", env);
        requestMessage.setSentTime(System.currentTimeMillis());
        // This id is what the caller receives, as a string, in the successful result.
        Long messageId = IdGenerator.generateTimestampId();
        Message sealedMessageOtherAttrOfMbWithNoPropertyAndContent = MessageUtil.buildSealedMessageOtherAttrOfMbWithNoPropertyAndContent(messageId, requestMessage.getSentTime(), code, appKey, uniqueId);
        SealedMessage compress = MessageUtil.requestMessageToSealedMessage(code, requestMessage, sealedMessageOtherAttrOfMbWithNoPropertyAndContent);
        requestMessage = null; // clear request message
        originMessageProducer.push(compress);
        // Boolean.TRUE.equals treats a null delayMsg as false, so only an explicit true skips
        // immediate distribution and leaves the message with the origin producer alone.
        if (!Boolean.TRUE.equals(cachePubDTO.getDelayMsg())) {
            // Distribution runs on its own new thread so the response does not wait for it; a
            // failure there cannot change the result set below.
            new Thread(() -> msgDistributionBus.add(compress)).start();
        }
        // Set synchronously, so the DeferredResult completes at once with the id.
        deferredResult.setResult(Result.ok(String.valueOf(messageId)));
        return deferredResult;
    }

    @ApiOperation(value = "拉取消息")
    @GetMapping(value = {"messages/sub", "messages/pull"})
    @Auth
    public DeferredResult<Result<List<ResponseMessage>>> pull() {
        DeferredResult<Result<List<ResponseMessage>>> deferredResult = new DeferredResult<>();
        String appKey = AppKeyHolder.getAppKey();
        // A refused permit still returns success with null data instead of an error, so the client
        // sees an empty pull.
        if (!rateLimitService.tryAcquire("appSub", appKey, 1)) {
            log.info("pub key{} 超过阈值 跳过拉取 ", appKey);
            deferredResult.setResult(Result.ok(null));
            return deferredResult;
        }
        log.info("client-sub-request-{}", appKey);
        // appKey is read on the request thread and captured by the worker; the request stays open
        // until the worker sets the result.
        new Thread(() -> {
            List<ResponseMessage> responseMessages = subMessageService.pullMessagesOfSub(appKey);
            deferredResult.setResult(Result.ok(responseMessages));
        }).start();
        return deferredResult;
    }


    @ApiOperation(value = "通知消费成功")
    @PutMapping(value = "messages/ack")
    public DeferredResult<Result<Void>> ack(@ApiParam(value = "回执标记", required = true) @Valid @RequestBody ReceiptHandleDTO dto) {
        log.info("ack-msg-info[{}]", JSONObject.toJSONString(dto));
        DeferredResult<Result<Void>> deferredResult = new DeferredResult<>();
        // Success is reported only after ackBatch returns; if it throws, this code never sets the
        // result.
        new Thread(() -> {
            subMessageService.ackBatch(dto.getReceiptHandles());
            deferredResult.setResult(Result.ok());
        }).start();

        return deferredResult;
    }

}
