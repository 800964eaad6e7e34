/*
 * Receives invoice sync messages from several RabbitMQ queues bound to one topic exchange and
 * hands each one to a background worker. The six main handlers share a pattern. They parse the
 * JSON body and turn a compensation (makeup) origin code back into its base code while remembering
 * the flag. They then look up the inbound-request table by message id and origin: a new message
 * gets a saved row and an archived copy of the raw text, while a repeat reuses the stored row.
 * Last, they submit a per-source Callable to ThreadPoolManager. Two further handlers forward
 * verify and auth failure results through CooperationTools instead. The seller handlers first
 * check the purchaser–seller coordination relation and remap the shared seller payload into a
 * source-specific request.
 */
package com.calnelor.phoenix.pim.service;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.calnelor.phoenix.generator.IDGenerator;
import com.calnelor.phoenix.pim.bean.AuthCooperateBean;
import com.calnelor.phoenix.pim.bean.MsPimInvoiceSyncSellerInfoRequest;
import com.calnelor.phoenix.pim.bean.MsPimInvoiceSyncSellerInvoiceMain;
import com.calnelor.phoenix.pim.bean.PimInvoiceBean;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncAuthMain;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncAuthRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncDetail;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncRecognizeMain;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncRecognizeRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncResponse;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncSalesbill;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncSellerDirectMain;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncSellerDirectRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncSellerExtractMain;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncSellerExtractRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncSellerManualMain;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncSellerManualRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncVerifyMain;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncVerifyRequest;
import com.calnelor.phoenix.pim.client.utils.PimBeanUtil;
import com.calnelor.phoenix.pim.common.CooperationTools;
import com.calnelor.phoenix.pim.common.enums.DataTypeEnum;
import com.calnelor.phoenix.pim.common.enums.PimOriginEnum;
import com.calnelor.phoenix.pim.common.util.PimCommonTools;
import com.calnelor.phoenix.pim.common.util.PimLogDBUtil;
import com.calnelor.phoenix.pim.common.util.PimRedisUtil;
import com.calnelor.phoenix.pim.config.PimSettings;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceInReqDao;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceInReqEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceInReqExample;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainEntity;
import com.calnelor.phoenix.pim.threadpool.ThreadPoolManager;
import com.calnelor.phoenix.pim.threadpool.callable.PimSyncAuthCallable;
import com.calnelor.phoenix.pim.threadpool.callable.PimSyncRecognizeCallable;
import com.calnelor.phoenix.pim.threadpool.callable.PimSyncSellerDirectCallable;
import com.calnelor.phoenix.pim.threadpool.callable.PimSyncSellerExtractCallable;
import com.calnelor.phoenix.pim.threadpool.callable.PimSyncSellerManualCallable;
import com.calnelor.phoenix.pim.threadpool.callable.PimSyncVerifyCallable;
import com.calnelor.phoenix.tools.enums.DataSourceEnum;
import com.calnelor.phoenix.tools.enums.HangStatusEnum;
import com.calnelor.phoenix.tools.util.NullableUtil;
import com.calnelor.purchaser.common.utils.CommonUtils;
import com.calnelor.purchaser.common.utils.DateUtils;
import com.calnelor.purchaser.common.utils.JsonUtils;
import com.calnelor.xplat.aws.sqs.SqsService;
import com.calnelor.xplatframework.exception.ResultCode;
import com.calnelor.xplatframework.model.Response;
import com.calnelor.xplatframework.service.BaseService;
import com.calnelor.xplatmq.rabbit.RabbitmqService;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.amqp.core.ExchangeTypes;
import org.springframework.amqp.core.Message;
import org.springframework.amqp.rabbit.annotation.Exchange;
import org.springframework.amqp.rabbit.annotation.Queue;
import org.springframework.amqp.rabbit.annotation.QueueBinding;
import org.springframework.amqp.rabbit.annotation.RabbitListener;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Spring singleton whose listener methods run on the listener container's threads; each listener
 * is declared with concurrency 1, so messages on one queue are handled one at a time up to the
 * thread-pool hand-off. The injected collaborators are shared by every handler, and most are also
 * passed into the Callables, which do the real processing.
 */
@Service
public class PimSyncRabbitService extends BaseService {

    private static final Logger logger = LoggerFactory.getLogger(PimSyncRabbitService.class);

    /**
     * Supplies fresh ids for new inbound-request rows, for outgoing reply messages and for
     * outbound-request records.
     */
    @Autowired
    IDGenerator idGenerator;

    /**
     * Only the recognize handler validates its request before submitting it; the other handlers go
     * straight to the worker.
     */
    @Autowired
    PimSyncValidateService pimSyncValidateService;

    /**
     * Saves inbound-request rows, archives raw message text, sends the shared validation-failure
     * reply and is handed to every Callable.
     */
    @Autowired
    PimSyncCommonService pimSyncCommonService;

    /**
     * Used only by the verify-failure handler to record whether forwarding succeeded.
     */
    @Autowired
    PimCommonService pimCommonService;

    /**
     * Each per-source service sends that source's failure reply when the request row cannot be
     * saved, and is passed to the matching Callable.
     */
    @Autowired
    PimSyncRecognizeService pimSyncRecognizeService;

    @Autowired
    PimSyncVerifyService pimSyncVerifyService;

    /**
     * Handed only to the auth Callable; the auth handler never calls it directly, not even when
     * saving fails.
     */
    @Autowired
    PimSyncAuthService pimSyncAuthService;

    @Autowired
    PimSyncSellerDirectService pimSyncSellerDirectService;

    @Autowired
    PimSyncSellerExtractService pimSyncSellerExtractService;

    @Autowired
    PimSyncSellerManualService pimSyncSellerManualService;

    /**
     * Queried with (reqMsgId, reqFrom) to tell first deliveries from repeats, and to reload the
     * stored row for a repeat.
     */
    @Autowired
    PimInvoiceInReqDao pimInvoiceInReqDao;

    /**
     * Sends the immediate "received" reply of the recognize handler to pim.resp.recognize.queue on
     * the topic exchange.
     */
    @Autowired
    RabbitmqService rabbitmqService;

    @Autowired
    SqsService sqsService;

    @Autowired
    PimLogDBUtil pimLogDBUtil;

    /**
     * Passed into every Callable; the handlers themselves make no Redis calls.
     */
    @Autowired
    PimRedisUtil pimRedisUtil;

    /**
     * Forwards failure results with a property map; sendCooperation's boolean result is used only
     * by the verify-failure handler.
     */
    @Autowired
    CooperationTools cooperationTools;

    /**
     * Updates the hang status of an invoice from an auth-failure message, and only when that
     * message carries a hang status.
     */
    @Autowired
    PimOperateService pimOperateService;

    @Autowired
    PimSettings pimSettings;

    /**
     * Answers whether a purchaser and a seller tax number are in a coordination relation; seller
     * messages that fail this check are dropped.
     */
    @Autowired
    PimExternalService pimExternalService;

    /**
     * Given only to the recognize Callable, together with the raw message headers.
     */
    @Autowired
    PimBusinessTagService pimBusinessTagService;

    /**
     * 接收到影像识别MQ同步消息,发票信息
     */

    @RabbitListener(bindings = @QueueBinding(
            exchange = @Exchange(value = "topicExchange", type = ExchangeTypes.TOPIC),
            key = "pim.req.recognize.queue",
            value = @Queue("pim.req.recognize.queue")
    ), concurrency = "1", autoStartup = "true", errorHandler = "mqErrorHandler")
    public void handleMessageRecognize(Message message) {
        // Reads the body with the platform default charset. The recogDataSource header defaults to
        // an empty string when absent, and it decides below whether the "received" reply is sent.
        // msgId stays 0 until the body is parsed, so a parse failure is logged with id 0.
        String msg = new String(message.getBody());
        Map<String, Object> headers = message.getMessageProperties().getHeaders();
        String recogDataSource = NullableUtil.toStringValue(headers.get("recogDataSource"), "");
        Long msgId = 0L;
        // Kept so that the closing log line can report the elapsed milliseconds.
        long startTime = System.currentTimeMillis();
        try {
            //MQ消息体转换
            MsPimInvoiceSyncRecognizeRequest recognizeRequest = JSON.parseObject(msg, MsPimInvoiceSyncRecognizeRequest.class);
            msgId = recognizeRequest.getMsgId();
            logger.info("影像识别来源消息id:{},接收影像识别推送发票和单据信息开始startTime:{},消息内容:{}", msgId, startTime, msg);
            //添加来源标志,区分补偿消息
            boolean isMakeUp = false;
            // A compensation resend arrives with the RECOGNIZE_MAKEUP origin. It is flagged and
            // rewritten to RECOGNIZE, so the lookup below finds the row stored by the first
            // delivery, and failure and acceptance replies are suppressed for it.
            if (recognizeRequest.getReqFrom().compareTo(PimOriginEnum.RECOGNIZE_MAKEUP.code()) == 0) {
                isMakeUp = true;
                recognizeRequest.setReqFrom(PimOriginEnum.RECOGNIZE.code());
            }
            //获取接收请求实体,存在返回,不存在保存
            PimInvoiceInReqEntity reqEntity = null;
            PimInvoiceInReqExample inReqExample = new PimInvoiceInReqExample();
            // The lookup key uses the already rewritten origin. For example, message 42 first
            // saved with RECOGNIZE and later resent as RECOGNIZE_MAKEUP matches the same row
            // instead of creating a second one.
            inReqExample.or().andReqMsgIdEqualTo(recognizeRequest.getMsgId()).andReqFromEqualTo(recognizeRequest.getReqFrom());
            // Zero matches means a first delivery: a row is built, saved and archived. Otherwise
            // the stored row is reloaded, so a repeat is neither saved nor archived again but
            // still goes through validation and is resubmitted.
            if (pimInvoiceInReqDao.countByExample(inReqExample) < 1) {
                reqEntity = initReqEntity(recognizeRequest.getReqFrom(), recognizeRequest.getMsgId());
                MsPimInvoiceSyncRecognizeMain invoiceMain = recognizeRequest.getInvoiceMain();
                // The invoice code and number are copied only when the main block is present; the
                // row is still saved without them.
                if (invoiceMain != null) {
                    reqEntity.setInvoiceCode(invoiceMain.getInvoiceCode());
                    reqEntity.setInvoiceNo(invoiceMain.getInvoiceNo());
                } else {
                    logger.info("影像识别来源消息id:{},未解析到发票主信息", msgId);
                }
                // A saved count below 1 counts as failure. A normal message gets a Fail reply
                // built from the unsaved row, and the handler returns without submitting any work;
                // a makeup message is only logged.
                if (pimSyncCommonService.saveReqEntity(reqEntity) < 1) {
                    logger.error("影像识别来源消息id:{},保存消息失败", msgId);
                    //判断是否是补偿消息,是则不回复
                    if (!isMakeUp) {
                        pimSyncRecognizeService.sendReplyMsg(initSyncResponse(Response.Fail, "消息保存失败！", reqEntity));
                    }
                    return;
                }
                //将消息存入文件服务器
                String fileName = "影像识别MQ同步消息_" + DateUtils.curDateMselStr17() + ".txt";
                // Archiving happens only on first delivery and after the save, because the file is
                // linked to the new row id. The name carries a millisecond timestamp from
                // curDateMselStr17.
                pimSyncCommonService.storageInvoiceInfotoFile(msg, fileName, reqEntity.getId(), PimOriginEnum.RECOGNIZE.code(), "inReq");
            } else {
                // Reached when the count is at least 1; the same example reloads the existing row
                // so that its id and invoice fields are reused.
                reqEntity = pimInvoiceInReqDao.selectOneByExample(inReqExample);
            }
            //校验请求信息
            Response validateResponse = pimSyncValidateService.validateRecognize(recognizeRequest);
            // Validation runs for first and repeat deliveries alike. On failure commonDealReqReply
            // receives status 2, the reason and the isMakeUp flag, and no work is submitted.
            if (Response.Fail.equals(validateResponse.getCode())) {
                logger.error("影像识别来源消息id:{},同步消息校验失败:{}", msgId, validateResponse.getMessage());
                pimSyncCommonService.commonDealReqReply(2, "消息校验失败:" + validateResponse.getMessage(), reqEntity, pimSyncRecognizeService, isMakeUp);
                return;
            }

            //如果不是补偿消息且不是外部系统重新识别,则返回来源方默认消息
            if (!isMakeUp && !DataSourceEnum.EXTERNAL_RECOG.value().equals(recogDataSource)) {
                MsPimInvoiceSyncResponse syncResponse = new MsPimInvoiceSyncResponse();
                syncResponse.setMsgId(idGenerator.nextId());
                syncResponse.setOriginalMsgId(reqEntity.getReqMsgId());
                syncResponse.setInvoiceCode(reqEntity.getInvoiceCode());
                syncResponse.setInvoiceNo(reqEntity.getInvoiceNo());
                syncResponse.setCode(ResultCode.SUCCESS.getCode());
                syncResponse.setMessage("影像识别信息接收成功");
                String replyJson = JSON.toJSONString(syncResponse);
                logger.info("影像识别来源消息id:{},影像识别信息接收成功反馈:{}", msgId, replyJson);
                rabbitmqService.sendByTopicExchange("pim.resp.recognize.queue", replyJson);
            }

            //提交处理线程
            Callable callable = new PimSyncRecognizeCallable(isMakeUp, reqEntity, recognizeRequest, pimSyncRecognizeService, pimRedisUtil, pimSyncCommonService,pimBusinessTagService,headers);
            ThreadPoolManager.submitCustomL1(callable);
        } catch (Exception e) {
            // Any exception in the try block is logged here and not rethrown, so it never reaches
            // the listener's mqErrorHandler.
            logger.error("影像识别来源消息id:{},影像识别信息接收处理异常:{}", msgId, e);
        }
        // Logs the elapsed milliseconds since startTime, on both the normal and the exception
        // path; the early returns above skip this line.
        logger.info("影像识别来源消息id:{},影像识别信息接收处理结束endTime:{}", msgId, (System.currentTimeMillis() - startTime));
    }

    /**
     * 接收到国税底账MQ同步消息,发票信息
     */
    @RabbitListener(bindings = @QueueBinding(
            exchange = @Exchange(value = "topicExchange", type = ExchangeTypes.TOPIC),
            key = "pim.req.auth.queue",
            value = @Queue("pim.req.auth.queue")
    ), concurrency = "1", autoStartup = "true", errorHandler = "mqErrorHandler")
    public void handleMessageAuth(Message message) {

        // dataType falls back to DataTypeEnum.DEFAULT's code, while customerNo and taskId fall
        // back to an empty string. All three pass unchanged to the auth Callable.
        String msg = new String(message.getBody());
        String dataType = NullableUtil.toStringValue(message.getMessageProperties().getHeaders().get("dataType"), DataTypeEnum.DEFAULT.code());
        String customerNo = NullableUtil.toStringValue(message.getMessageProperties().getHeaders().get("customerNo"), "");
        String taskId = NullableUtil.toStringValue(message.getMessageProperties().getHeaders().get("taskId"), "");

        try {

            //MQ消息体转换
            MsPimInvoiceSyncAuthRequest authRequest = JSON.parseObject(msg, MsPimInvoiceSyncAuthRequest.class);
            boolean isMakeUp = false;
            // Same makeup handling as recognize: AUTH_MAKEUP becomes AUTH, so a resend shares its
            // original's row.
            if (authRequest.getReqFrom().compareTo(PimOriginEnum.AUTH_MAKEUP.code()) == 0) {
                isMakeUp = true;
                authRequest.setReqFrom(PimOriginEnum.AUTH.code());
            }

            //获取接收请求实体,存在返回,不存在保存
            PimInvoiceInReqEntity reqEntity = null;
            PimInvoiceInReqExample inReqExample = new PimInvoiceInReqExample();
            // Matches on message id and normalized origin; a count of zero means the message has
            // not been seen before.
            inReqExample.or().andReqMsgIdEqualTo(authRequest.getMsgId()).andReqFromEqualTo(authRequest.getReqFrom());
            if (pimInvoiceInReqDao.countByExample(inReqExample) < 1) {
                reqEntity = initReqEntity(authRequest.getReqFrom(), authRequest.getMsgId());
                MsPimInvoiceSyncAuthMain invoiceMain = authRequest.getInvoiceMain();
                if (invoiceMain != null) {
                    reqEntity.setInvoiceCode(invoiceMain.getInvoiceCode());
                    reqEntity.setInvoiceNo(invoiceMain.getInvoiceNo());
                } else {
                    logger.warn("接收到国税底账MQ同步消息,未解析到发票主信息！");
                }
                // When saving fails this handler only logs and returns; it sends no Fail reply,
                // whether or not the message is a makeup.
                if (pimSyncCommonService.saveReqEntity(reqEntity) < 1) {
                    logger.error("接收到国税底账MQ同步消息保存失败！！！ msgId[{}],inReqId[{}]", authRequest.getMsgId(), reqEntity.getId());
                    return;
                }
                logger.info("接收到国税底账MQ同步消息保存成功！！！ msgId[{}],inReqId[{}]", authRequest.getMsgId(), reqEntity.getId());
                //将消息存入文件服务器
                String fileName = "国税底账MQ同步消息_" + DateUtils.curDateMselStr17() + ".txt";
                // The raw auth message is archived only after its row exists, under the new row
                // id.
                pimSyncCommonService.storageInvoiceInfotoFile(msg, fileName, reqEntity.getId(), PimOriginEnum.AUTH.code(), "inReq");
            } else {
                // A repeat delivery reuses the stored row and is submitted again.
                reqEntity = pimInvoiceInReqDao.selectOneByExample(inReqExample);
            }

            //提交处理线程
            Callable callable = new PimSyncAuthCallable(isMakeUp, reqEntity, authRequest, pimSyncAuthService, pimRedisUtil, pimSyncCommonService,dataType,taskId,customerNo);
            ThreadPoolManager.submitCustomL1(callable);
        } catch (Exception e) {
            // Swallowed exceptions mean a malformed message is logged and dropped, with no row
            // saved if parsing failed.
            logger.error("接收到国税底账MQ同步消息,处理出现异常", e);
        }

    }


    /**
     * 接收到国税验真MQ同步消息,发票信息
     */
    @RabbitListener(bindings = @QueueBinding(
            exchange = @Exchange(value = "topicExchange", type = ExchangeTypes.TOPIC),
            key = "pim.req.verify.queue",
            value = @Queue("pim.req.verify.queue")
    ), concurrency = "1", autoStartup = "true", errorHandler = "mqErrorHandler")
    public void handleMessageVerify(Message message) {
        // taskId and customerNo default to an empty string, and verifyOrig to 0 when the header is
        // absent or not convertible by toIntValue. All three go to the verify Callable.
        String msg = new String(message.getBody());
        String taskId = NullableUtil.toStringValue(message.getMessageProperties().getHeaders().get("taskId"), "");
        String customerNo = NullableUtil.toStringValue(message.getMessageProperties().getHeaders().get("customerNo"), "");
        Integer verifyOrig = NullableUtil.toIntValue(message.getMessageProperties().getHeaders().get("verifyOrig"), 0);
        logger.info("接收到国税验真MQ同步消息,处理开始 startTime[{}],消息内容:[{}],taskId:{},customerNo:{}", LocalDateTime.now(), msg, taskId, customerNo);

        try {
            //MQ消息体转换
            MsPimInvoiceSyncVerifyRequest verifyRequest = JSON.parseObject(msg, MsPimInvoiceSyncVerifyRequest.class);
            boolean isMakeUp = false;
            // VERIFY_MAKEUP resends are flagged and keyed under VERIFY, matching the original
            // delivery's row.
            if (verifyRequest.getReqFrom().compareTo(PimOriginEnum.VERIFY_MAKEUP.code()) == 0) {
                isMakeUp = true;
                verifyRequest.setReqFrom(PimOriginEnum.VERIFY.code());
            }
            //获取接收请求实体,存在返回,不存在保存
            PimInvoiceInReqEntity reqEntity = null;
            PimInvoiceInReqExample inReqExample = new PimInvoiceInReqExample();
            // Same two conditions as the other handlers, written in the opposite order; the
            // matched rows are the same.
            inReqExample.or().andReqFromEqualTo(verifyRequest.getReqFrom()).andReqMsgIdEqualTo(verifyRequest.getMsgId());
            if (pimInvoiceInReqDao.countByExample(inReqExample) < 1) {
                reqEntity = initReqEntity(verifyRequest.getReqFrom(), verifyRequest.getMsgId());
                MsPimInvoiceSyncVerifyMain invoiceMain = verifyRequest.getInvoiceMain();
                if (invoiceMain != null) {
                    reqEntity.setInvoiceCode(invoiceMain.getInvoiceCode());
                    reqEntity.setInvoiceNo(invoiceMain.getInvoiceNo());
                } else {
                    logger.warn("接收到国税验真MQ同步消息,未解析到发票主信息！");
                }
                // When saving fails a normal message gets a Fail reply through the verify service,
                // while a makeup message gets none; no work is submitted in either case.
                if (pimSyncCommonService.saveReqEntity(reqEntity) < 1) {
                    logger.error("接收到国税验真MQ同步消息保存失败！！！ msgId[{}],inReqId[{}]", verifyRequest.getMsgId(), reqEntity.getId());
                    //判断是否是补偿消息,是则不回复
                    if (!isMakeUp) {
                        pimSyncVerifyService.sendReplyMsg(initSyncResponse(Response.Fail, "消息保存失败！", reqEntity));
                    }
                    return;
                }
                logger.info("接收到国税验真MQ同步消息保存成功msgId[{}],inReqId[{}]", verifyRequest.getMsgId(), reqEntity.getId());
                //将消息存入文件服务器
                String fileName = "国税验真MQ同步消息_" + DateUtils.curDateMselStr17() + ".txt";
                // Archiving runs once per message, on first delivery only.
                pimSyncCommonService.storageInvoiceInfotoFile(msg, fileName, reqEntity.getId(), PimOriginEnum.VERIFY.code(), "inReq");
            } else {
                // Repeat delivery: the stored row is reused, not saved again.
                reqEntity = pimInvoiceInReqDao.selectOneByExample(inReqExample);
            }

            // 提交处理线程
            Callable callable = new PimSyncVerifyCallable(isMakeUp, reqEntity, verifyRequest, pimSyncVerifyService, pimRedisUtil,pimSyncCommonService,taskId,customerNo,verifyOrig);
            ThreadPoolManager.submitCustomL1(callable);
        } catch (Exception e) {
            logger.error("接收到国税验真MQ同步消息,处理出现异常:{}", e);
        }
        // Prints the current time, not a duration, on both the success and exception paths.
        logger.info("接收到国税验真MQ同步消息,处理结束 costTime[{}]", LocalDateTime.now());
    }

    /**
     * Handles the verify-failure queue. It does not process an invoice; it forwards the raw
     * message body to the cooperation channel and records whether that send succeeded.
     */
    @RabbitListener(bindings = @QueueBinding(
            exchange = @Exchange(value = "topicExchange", type = ExchangeTypes.TOPIC),
            key = "pim.req.verify.fail.queue",
            value = @Queue("pim.req.verify.fail.queue")
    ), concurrency = "1", autoStartup = "true", errorHandler = "mqErrorHandler")
    public void handleMessageVerifyFail(Message message) {

        // Everything, including header reads, sits inside the try, so any failure ends in the log
        // at the catch and nothing is forwarded or recorded.
        try {
            String msg = new String(message.getBody());
            // taskId and customerNo are optional and default to an empty string.
            String taskId = "";
            String customerNo = "";
            Object taskIdObject = message.getMessageProperties().getHeaders().get("taskId");
            Object customerNoObject = message.getMessageProperties().getHeaders().get("customerNo");
            if (null != taskIdObject) {
                taskId = taskIdObject.toString();
            }
            if (null != customerNoObject) {
                customerNo = customerNoObject.toString();
            }
            // invoiceNo and invoiceCode are required. A missing header makes toString throw, and
            // the message is then only logged by the catch.
            String invoiceNo = message.getMessageProperties().getHeaders().get("invoiceNo").toString();
            String invoiceCode = message.getMessageProperties().getHeaders().get("invoiceCode").toString();
            logger.info("Mq接收到验真服务推送的验真失败消息:{},业务号(taskId):{},invoiceNo:{},invoiceCode:{},customerNo:{}", msg, taskId, invoiceNo, invoiceCode, customerNo);

            // Cooperation properties: eventType marks a verify result, businessNo carries the
            // taskId, and originatorNo and both group ids are sent empty.
            Map<String, String> properties = new HashMap<>();
            properties.put("eventType", "verifyResultBack");
            properties.put("customerNo", customerNo);
            properties.put("originatorNo", "");
            properties.put("platformNo", "4");
            properties.put("businessNo", taskId);
            properties.put("purchaserGroupId", "");
            properties.put("sellerGroupId", "");

            // The received body is forwarded unchanged. The boolean result only decides which
            // outbound-request record is written next.
            boolean verifyResultBack = cooperationTools.sendCooperation(msg, properties);
            // A bare invoice entity holding just number and code, enough for addInvoiceOutReq to
            // identify the invoice.
            PimInvoiceMainEntity pimInvoiceEntity = new PimInvoiceMainEntity();
            pimInvoiceEntity.setInvoiceNo(invoiceNo);
            pimInvoiceEntity.setInvoiceCode(invoiceCode);
            // Each call writes one record with a fresh id and second argument 2. The third
            // argument is 1 with a success remark when sendCooperation returned true, and 2 with a
            // failure remark otherwise.
            if (verifyResultBack) {
                pimCommonService.addInvoiceOutReq(idGenerator.nextId(), pimInvoiceEntity, 2, 1, "下发集成发送成功");
            } else {
                pimCommonService.addInvoiceOutReq(idGenerator.nextId(), pimInvoiceEntity, 2, 2, "下发集成发送失败");
            }
        } catch (Exception e) {
            // Exceptions are logged, not rethrown, so the listener's error handler never sees
            // them.
            logger.error("Mq接收到验真服务推送的验真失败消息,处理出现异常：{}", e);
        }
        logger.info("Mq接收到验真服务推送的验真失败消息,处理结束");
    }

    /**
     * Handles the auth-failure queue. It parses the body as a Response, may update the invoice's
     * hang status, replaces the result with a reduced payload and forwards the rewritten JSON to
     * the cooperation channel.
     */
    @RabbitListener(bindings = @QueueBinding(
            exchange = @Exchange(value = "topicExchange", type = ExchangeTypes.TOPIC),
            key = "pim.req.auth.fail.queue",
            value = @Queue("pim.req.auth.fail.queue")
    ), concurrency = "1", autoStartup = "true", errorHandler = "mqErrorHandler")
    public void handleMessageAuthFail(Message message) {

        try {
            String msg = new String(message.getBody());
            // invoiceNo, invoiceCode, purchaserGroupId and taskId are required headers and throw
            // if missing. customerNo is optional and stays null here, not empty as in the
            // verify-failure handler.
            String invoiceNo = message.getMessageProperties().getHeaders().get("invoiceNo").toString();
            String invoiceCode = message.getMessageProperties().getHeaders().get("invoiceCode").toString();
            String purchaserGroupId = message.getMessageProperties().getHeaders().get("purchaserGroupId").toString();
            String taskId = message.getMessageProperties().getHeaders().get("taskId").toString();
            String customerNo = null == message.getMessageProperties().getHeaders().get("customerNo") ? null : message.getMessageProperties().getHeaders().get("customerNo").toString();
            logger.info("Mq接收到认证服务推送的认证失败消息:{},invoiceNo：{}，invoiceCode：{}，taskId：{}", msg, invoiceNo, invoiceCode, taskId);
            // The result object is written back to JSON and read as PimInvoiceBean, which turns
            // whatever generic form the parser gave result into the typed bean.
            Response response = JsonUtils.writeJsonToObject(msg, Response.class);
            String json = JsonUtils.writeObjectToJson(response.getResult());
            PimInvoiceBean pe = JsonUtils.writeJsonToObject(json, PimInvoiceBean.class);
            // The hang update runs only when a hang status is present. Its own try keeps a failed
            // update from stopping the forwarding below; the failure is logged at info level.
            try {
                if (null != pe.getHangStatus()) {
                    pimOperateService.updateHangInfo(pe);
                }
            } catch (Exception e) {
                logger.info("Mq接收到认证服务推送的认证失败消息 更新发票信息失败:{}", e);
            }

            // The forwarded hangStatus is normalized: the HANG value is kept, and anything else,
            // including null, becomes the DEFAULT value. A null or empty remark becomes an empty
            // string.
            Map invoiceInfo = Maps.newHashMap();
            invoiceInfo.put("invoiceNo", invoiceNo);
            invoiceInfo.put("invoiceCode", invoiceCode);
            invoiceInfo.put("hangStatus", HangStatusEnum.HANG.value().equals(pe.getHangStatus()) ? HangStatusEnum.HANG.value() : HangStatusEnum.DEFAULT.value());
            invoiceInfo.put("hangRemark", StringUtils.isEmpty(pe.getHangRemark()) ? "" : pe.getHangRemark());
            // For codes 900012 and 900026 the result becomes an AuthCooperateBean copied from the
            // parsed bean. Every other code forwards only the four-field invoiceInfo map.
            if (response.getCode() == 900012 || response.getCode() == 900026) {
                AuthCooperateBean authCooperateBean = new AuthCooperateBean();
                CommonUtils.copyProperties(pe, authCooperateBean);
                response.setResult(authCooperateBean);
            } else {
                response.setResult(invoiceInfo);
            }
            // msg is replaced by the rewritten response, so the forwarded payload differs from the
            // one received, unlike the verify-failure path.
            msg = JsonUtils.writeObjectToJson(response);
            // The same property layout as the verify-failure path, except that eventType marks an
            // auth result and purchaserGroupId comes from the header.
            Map<String, String> properties = new HashMap<>();
            properties.put("eventType", "authResultBack");
            properties.put("customerNo", customerNo);
            properties.put("originatorNo", "");
            properties.put("platformNo", "4");
            properties.put("businessNo", taskId);
            properties.put("purchaserGroupId", purchaserGroupId);
            properties.put("sellerGroupId", "");
            logger.info("sendCooperation msg：{}，业务号（taskId）：{},消息属性:{}", msg, taskId, properties);
            // The send result is ignored, and no outbound-request record is written for auth
            // failures.
            cooperationTools.sendCooperation(msg, properties);
        } catch (Exception e) {
            // A missing required header, unparsable JSON or a null result ends here and is only
            // logged.
            logger.error("Mq接收到认证服务推送的认证失败消息,处理出现异常：{}", e);
        }
        logger.info("Mq接收到认证服务推送的认证失败消息,处理结束");
    }

    /**
     * @Description: 判断销方是否协同
     */
    private boolean checkSellerHasCoodination(MsPimInvoiceSyncSellerInvoiceMain syncSellerInvoiceMain) {
        // A 15-character seller tax number containing DK is not checked directly. Instead, the
        // issuing company's tax number is read from the remark and checked against the purchaser.
        // All other tax numbers are checked as given, together with the purchaser tax number and
        // group id.
        boolean hasCoordination = false;
        if (syncSellerInvoiceMain.getSellerTaxNo().contains("DK") && (syncSellerInvoiceMain.getSellerTaxNo().length() == 15)) {
            String remark = syncSellerInvoiceMain.getRemark();
            // The regex finds the label followed by letters and digits. substring(7) drops the
            // seven label characters (six CJK characters plus the colon), so a remark holding the
            // label then ABC123 yields ABC123.
            String issueTaxNo = PimCommonTools.substringByRegex("代开企业税号:[a-zA-Z0-9]+",remark);
            // With no match the issuer number is an empty string, and the coordination check still
            // runs with it.
            issueTaxNo = StringUtils.isEmpty(issueTaxNo) ? "" : issueTaxNo.substring(7);
            hasCoordination = pimExternalService.hasCoordination(syncSellerInvoiceMain.getPurchaserTaxNo(), issueTaxNo, syncSellerInvoiceMain.getPurchaserGroupId());
        } else {
            // Ordinary seller: the seller's own tax number is checked against the purchaser's tax
            // number and group.
            hasCoordination = pimExternalService.hasCoordination(syncSellerInvoiceMain.getPurchaserTaxNo(), syncSellerInvoiceMain.getSellerTaxNo(), syncSellerInvoiceMain.getPurchaserGroupId());
        }
        return hasCoordination;
    }

    /**
     * 接收到销方直连开票MQ同步消息,单据信息
     */

    @RabbitListener(bindings = @QueueBinding(
            exchange = @Exchange(value = "topicExchange", type = ExchangeTypes.TOPIC),
            key = "pim.req.sellerDirect.queue",
            value = @Queue("pim.req.sellerDirect.queue")
    ), concurrency = "1", autoStartup = "true", errorHandler = "mqErrorHandler")
    public void handleMessageSellerDirect(Message message) {
        // msgId stays 0 until parsing succeeds, so a parse error is logged with id 0.
        String msg = new String(message.getBody());
        Long msgId = 0L;
        try {
            //MQ消息体转换
            MsPimInvoiceSyncSellerInfoRequest syncSellerInfoRequest = JSON.parseObject(msg, MsPimInvoiceSyncSellerInfoRequest.class);
            msgId = syncSellerInfoRequest.getMsgId();
            logger.info("接收到销方直连开票MQ同步消息,msgId:{}", msgId);
            //构建推送请求
            MsPimInvoiceSyncSellerDirectRequest sellerDirectRequest = new MsPimInvoiceSyncSellerDirectRequest();
            sellerDirectRequest.setMsgId(syncSellerInfoRequest.getMsgId());
            sellerDirectRequest.setReqFrom(syncSellerInfoRequest.getReqFrom());
            MsPimInvoiceSyncSellerDirectMain sellerInvoiceMain = null;
            // A message without a main block, or whose parties are not coordinated, returns before
            // any row is saved, so no reply is sent and no record is left.
            MsPimInvoiceSyncSellerInvoiceMain syncSellerInvoiceMain = syncSellerInfoRequest.getInvoiceMain();
            if (syncSellerInvoiceMain == null) {
                logger.info("接收到销方直连开票MQ同步消息,msgId:{},未解析到发票主信息！", msgId);
                return;
            } else {
                if (!checkSellerHasCoodination(syncSellerInvoiceMain)) {
                    logger.info("接收到销方直连开票MQ同步消息,msgId:{},发票号码:{},发票代码:{},购方:{},销方:{}非协同关系", msgId, syncSellerInvoiceMain.getInvoiceNo(), syncSellerInvoiceMain.getInvoiceCode(), syncSellerInvoiceMain.getPurchaserTaxNo(), syncSellerInvoiceMain.getSellerTaxNo());
                    return;
                }
                sellerInvoiceMain = new MsPimInvoiceSyncSellerDirectMain();
                // Properties are copied by name first. A status of 0 is rewritten to 2, and any
                // other status is kept as copied.
                PimBeanUtil.copyProperties(syncSellerInvoiceMain, sellerInvoiceMain);
                if (syncSellerInvoiceMain.getStatus().equals(0)) {
                    sellerInvoiceMain.setStatus(2);
                }
                // These fields differ in name between the two beans, so the copier misses them and
                // they are set by hand. The copied id becomes sellerInvoiceId, and the sale-list
                // and red flags default to 0 when null.
                sellerInvoiceMain.setSellerInvoiceId(sellerInvoiceMain.getId());
                sellerInvoiceMain.setPurchaserCompanyId(syncSellerInvoiceMain.getPurchaserId());
                sellerInvoiceMain.setPdfUrl(syncSellerInvoiceMain.getPdfPath());
                sellerInvoiceMain.setSaleListFlag(syncSellerInvoiceMain.getSaleListFileFlag() == null ? 0 : syncSellerInvoiceMain.getSaleListFileFlag());
                sellerInvoiceMain.setRedStatus(syncSellerInvoiceMain.getRedFlag() == null ? 0 : syncSellerInvoiceMain.getRedFlag());
                sellerInvoiceMain.setBussinessId(syncSellerInvoiceMain.getSalesbillId());
                sellerInvoiceMain.setBussinessNo(syncSellerInvoiceMain.getSalesbillNo());
                sellerInvoiceMain.setRecogInvoiceImageUrl(syncSellerInvoiceMain.getScanImageUrl());
                sellerDirectRequest.setInvoiceMain(sellerInvoiceMain);
            }
            // A lambda can capture only effectively final locals, so a one-element array holds the
            // detail being built. A new detail object is created for every element, so the list
            // holds separate objects.
            MsPimInvoiceSyncDetail[] syncDetail = {null};
            List<MsPimInvoiceSyncDetail> invoiceDetails = Lists.newArrayList();
            syncSellerInfoRequest.getInvoiceDetails().forEach(x -> {
                {
                    syncDetail[0] = new MsPimInvoiceSyncDetail();
                    PimBeanUtil.copyProperties(x, syncDetail[0]);
                    if (x.getTaxRate() != null) {
                        // The rate is read as a fraction, scaled to a percentage and truncated
                        // toward zero. For example, 0.13 becomes 13 and 0.065 becomes 6. A
                        // non-numeric rate throws NumberFormatException and the whole message is
                        // dropped at the catch.
                        syncDetail[0].setTaxRate(new BigDecimal(x.getTaxRate()).multiply(new BigDecimal(100)).setScale(0, BigDecimal.ROUND_DOWN).toPlainString());
                    }
                    // These five fields are always blanked, whatever value copyProperties brought
                    // across.
                    syncDetail[0].setGoodsErpNo("");
                    syncDetail[0].setPlateNumber("");
                    syncDetail[0].setVehicleType("");
                    syncDetail[0].setTollStartDate("");
                    syncDetail[0].setTollEndDate("");
                    // The tax-preference flag and content are renamed on the target, so they are
                    // copied by hand.
                    syncDetail[0].setTaxPreFlag(x.getTaxPre());
                    syncDetail[0].setTaxPreContent(x.getTaxPreCon());
                    // zeroTax is mapped by shifting one: blank gives 0, "0" gives 1, "1" gives 2,
                    // "2" gives 3, "3" gives 4. Any other value leaves taxRateType as
                    // copyProperties left it.
                    String zeroTax = x.getZeroTax();
                    if(StringUtils.isBlank(zeroTax)){
                        syncDetail[0].setTaxRateType(0);
                    }else if("0".equals(zeroTax)){
                        syncDetail[0].setTaxRateType(1);
                    }else if("1".equals(zeroTax)){
                        syncDetail[0].setTaxRateType(2);
                    }else if("2".equals(zeroTax)){
                        syncDetail[0].setTaxRateType(3);
                    }else if("3".equals(zeroTax)){
                        syncDetail[0].setTaxRateType(4);
                    }
                    invoiceDetails.add(syncDetail[0]);
                }
            });
            sellerDirectRequest.setInvoiceDetails(invoiceDetails);
            List<MsPimInvoiceSyncSalesbill> salesBills = Lists.newArrayList();
            // Sales bills are copied one-to-one by property name, with no field changes.
            syncSellerInfoRequest.getSalesBills().forEach(x -> {
                {
                    MsPimInvoiceSyncSalesbill syncSalesbill = new MsPimInvoiceSyncSalesbill();
                    PimBeanUtil.copyProperties(x, syncSalesbill);
                    salesBills.add(syncSalesbill);
                }
            });
            sellerDirectRequest.setSalesBills(salesBills);
            //添加来源标志,区分补偿消息
            boolean isMakeUp = false;
            // The makeup check runs only after the request is built, on the reqFrom copied from
            // the incoming message.
            if (sellerDirectRequest.getReqFrom().compareTo(PimOriginEnum.SELLER_DIRECT_MAKEUP.code()) == 0) {
                isMakeUp = true;
                sellerDirectRequest.setReqFrom(PimOriginEnum.SELLER_DIRECT.code());
            }
            Integer reqFrom = sellerDirectRequest.getReqFrom();
            //获取接收请求实体,存在返回,不存在保存
            PimInvoiceInReqEntity reqEntity = null;
            PimInvoiceInReqExample inReqExample = new PimInvoiceInReqExample();
            // The key uses msgId from the parsed body and the origin after the makeup rewrite, so
            // a resend finds its original's row.
            inReqExample.or().andReqMsgIdEqualTo(msgId).andReqFromEqualTo(reqFrom);
            if (pimInvoiceInReqDao.countByExample(inReqExample) < 1) {
                reqEntity = initReqEntity(reqFrom, msgId);
                // The main block cannot be null here, because a missing main already returned
                // earlier.
                MsPimInvoiceSyncSellerDirectMain invoiceMain = sellerDirectRequest.getInvoiceMain();
                reqEntity.setInvoiceCode(invoiceMain.getInvoiceCode());
                reqEntity.setInvoiceNo(invoiceMain.getInvoiceNo());
                // A normal message that cannot be saved gets a Fail reply through the
                // seller-direct service; a makeup message gets none.
                if (pimSyncCommonService.saveReqEntity(reqEntity) < 1) {
                    logger.info("接收到销方直连开票MQ同步消息保存失败,msgId:{}", msgId);
                    if (!isMakeUp) {
                        pimSyncSellerDirectService.sendReplyMsg(initSyncResponse(Response.Fail, "消息保存失败！", reqEntity));
                    }
                    return;
                }
                logger.info("接收到销方直连开票MQ同步消息保存成功,msgId:{}", msgId);
                //将消息存入文件服务器
                String fileName = "销方直连MQ同步消息_" + DateUtils.curDateMselStr17() + ".txt";
                // Archived once, under the new row id, only on first delivery.
                pimSyncCommonService.storageInvoiceInfotoFile(msg, fileName, reqEntity.getId(), PimOriginEnum.SELLER_DIRECT.code(), "inReq");
            } else {
                reqEntity = pimInvoiceInReqDao.selectOneByExample(inReqExample);
            }
            //提交处理线程
            Callable callable = new PimSyncSellerDirectCallable(isMakeUp, reqEntity, sellerDirectRequest, pimSyncSellerDirectService, pimRedisUtil, pimSyncCommonService);
            ThreadPoolManager.submitCustomL1(callable);
        } catch (Exception e) {
            // The exception is logged with the message id, which is still 0 if the body failed to
            // parse.
            logger.error("接收到销方直连开票MQ同步消息处理出现异常,msgId:{},异常信息:{}", msgId, e);
        }
        logger.info("接收到销方直连开票MQ同步消息,处理结束,msgId:{}", msgId);
    }

    /**
     * 接收到销方抽取MQ同步消息,发票信息
     */

    @RabbitListener(bindings = @QueueBinding(
            exchange = @Exchange(value = "topicExchange", type = ExchangeTypes.TOPIC),
            key = "pim.req.sellerExtract.queue",
            value = @Queue("pim.req.sellerExtract.queue")
    ), concurrency = "1", autoStartup = "true", errorHandler = "mqErrorHandler")
    public void handleMessageSellerExtract(Message message) {
        // Same flow as seller-direct. The differences are that the flags default through
        // NullableUtil and that the business number can fall back to the first sales bill.
        String msg = new String(message.getBody());
        Long msgId = 0L;
        try {
            //MQ消息体转换
            MsPimInvoiceSyncSellerInfoRequest syncSellerInfoRequest = JSON.parseObject(msg, MsPimInvoiceSyncSellerInfoRequest.class);
            msgId = syncSellerInfoRequest.getMsgId();
            //构建推送请求
            MsPimInvoiceSyncSellerExtractRequest sellerExtractRequest = new MsPimInvoiceSyncSellerExtractRequest();
            sellerExtractRequest.setMsgId(msgId);
            sellerExtractRequest.setReqFrom(syncSellerInfoRequest.getReqFrom());
            MsPimInvoiceSyncSellerExtractMain sellerInvoiceMain = null;
            MsPimInvoiceSyncSellerInvoiceMain syncSellerInvoiceMain = syncSellerInfoRequest.getInvoiceMain();
            // Without a main block, or without a coordination relation, the handler returns before
            // saving anything.
            if (syncSellerInvoiceMain == null) {
                logger.info("接收到销方抽取MQ同步消息,msgId:{},未解析到发票主信息！", msgId);
                return;
            } else {
                if (!checkSellerHasCoodination(syncSellerInvoiceMain)) {
                    logger.info("接收到销方抽取MQ同步消息,msgId:{},发票号码:{},发票代码:{},购方:{},销方:{}非协同关系", msgId, syncSellerInvoiceMain.getInvoiceNo(), syncSellerInvoiceMain.getInvoiceCode(), syncSellerInvoiceMain.getPurchaserTaxNo(), syncSellerInvoiceMain.getSellerTaxNo());
                    return;
                }

                sellerInvoiceMain = new MsPimInvoiceSyncSellerExtractMain();
                PimBeanUtil.copyProperties(syncSellerInvoiceMain, sellerInvoiceMain);
                // Same status rule as seller-direct: 0 is stored as 2, and other values are kept.
                if (syncSellerInvoiceMain.getStatus().equals(0)) {
                    sellerInvoiceMain.setStatus(2);
                }
                sellerInvoiceMain.setSellerInvoiceId(sellerInvoiceMain.getId());
                sellerInvoiceMain.setPurchaserCompanyId(syncSellerInvoiceMain.getPurchaserId());
                sellerInvoiceMain.setPdfUrl(syncSellerInvoiceMain.getPdfPath());
                // toIntValue gives 0 for a null flag, the same result as the explicit null checks
                // in the other seller handlers.
                sellerInvoiceMain.setSaleListFlag(NullableUtil.toIntValue(syncSellerInvoiceMain.getSaleListFileFlag(), 0));
                sellerInvoiceMain.setRedStatus(NullableUtil.toIntValue(syncSellerInvoiceMain.getRedFlag(), 0));
                sellerInvoiceMain.setBussinessId(syncSellerInvoiceMain.getSalesbillId());
                sellerInvoiceMain.setBussinessNo(syncSellerInvoiceMain.getSalesbillNo());
                sellerInvoiceMain.setRecogInvoiceImageUrl(syncSellerInvoiceMain.getScanImageUrl());
                sellerExtractRequest.setInvoiceMain(sellerInvoiceMain);
            }
            // The single-slot array lets the lambda replace the current detail on each pass; every
            // element gets a fresh object.
            MsPimInvoiceSyncDetail[] syncDetail = {null};
            List<MsPimInvoiceSyncDetail> invoiceDetails = Lists.newArrayList();
            syncSellerInfoRequest.getInvoiceDetails().forEach(x -> {
                {
                    syncDetail[0] = new MsPimInvoiceSyncDetail();
                    PimBeanUtil.copyProperties(x, syncDetail[0]);
                    if (x.getTaxRate() != null) {
                        // Fraction to truncated percentage: 0.09 becomes 9, and 0.015 becomes 1
                        // after ROUND_DOWN.
                        syncDetail[0].setTaxRate(new BigDecimal(x.getTaxRate()).multiply(new BigDecimal(100)).setScale(0, BigDecimal.ROUND_DOWN).toPlainString());
                    }
                    syncDetail[0].setGoodsErpNo("");
                    syncDetail[0].setPlateNumber("");
                    syncDetail[0].setVehicleType("");
                    syncDetail[0].setTollStartDate("");
                    syncDetail[0].setTollEndDate("");
                    syncDetail[0].setTaxPreFlag(x.getTaxPre());
                    syncDetail[0].setTaxPreContent(x.getTaxPreCon());
                    // Same zeroTax mapping as the other seller handlers; values outside blank and
                    // "0" to "3" leave the copied taxRateType unchanged.
                    String zeroTax = x.getZeroTax();
                    if(StringUtils.isBlank(zeroTax)){
                        syncDetail[0].setTaxRateType(0);
                    }else if("0".equals(zeroTax)){
                        syncDetail[0].setTaxRateType(1);
                    }else if("1".equals(zeroTax)){
                        syncDetail[0].setTaxRateType(2);
                    }else if("2".equals(zeroTax)){
                        syncDetail[0].setTaxRateType(3);
                    }else if("3".equals(zeroTax)){
                        syncDetail[0].setTaxRateType(4);
                    }
                    invoiceDetails.add(syncDetail[0]);
                }
            });
            sellerExtractRequest.setInvoiceDetails(invoiceDetails);
            List<MsPimInvoiceSyncSalesbill> salesBills = Lists.newArrayList();
            // Sales bills must be copied before the business-number fallback below, which reads
            // the first of them.
            syncSellerInfoRequest.getSalesBills().forEach(x -> {
                {
                    MsPimInvoiceSyncSalesbill syncSalesbill = new MsPimInvoiceSyncSalesbill();
                    PimBeanUtil.copyProperties(x, syncSalesbill);
                    salesBills.add(syncSalesbill);
                }
            });
            sellerExtractRequest.setSalesBills(salesBills);
            // 发票未带业务单号时取第一张单据的单号
            if (CommonUtils.isEmpty(sellerInvoiceMain.getBussinessNo()) && !CommonUtils.isEmpty(salesBills)) {
                String salesbillNo = salesBills.get(0).getSalesBillMain().getSalesbillNo();
                Long salesbillId = salesBills.get(0).getSalesBillMain().getSalesbillId();
                sellerInvoiceMain.setBussinessId(salesbillId);
                sellerInvoiceMain.setBussinessNo(salesbillNo);
                sellerExtractRequest.setInvoiceMain(sellerInvoiceMain);
            }
            //添加来源标志,区分补偿消息
            boolean isMakeUp = false;
            // EXTRACT_MAKEUP resends are flagged and keyed under SELLER_EXTRACT.
            if (sellerExtractRequest.getReqFrom().compareTo(PimOriginEnum.SELLER_EXTRACT_MAKEUP.code()) == 0) {
                isMakeUp = true;
                sellerExtractRequest.setReqFrom(PimOriginEnum.SELLER_EXTRACT.code());
            }
            //获取接收请求实体,存在返回,不存在保存
            PimInvoiceInReqEntity reqEntity = null;
            PimInvoiceInReqExample inReqExample = new PimInvoiceInReqExample();
            inReqExample.or().andReqFromEqualTo(sellerExtractRequest.getReqFrom()).andReqMsgIdEqualTo(sellerExtractRequest.getMsgId());
            // A first delivery gets a new row; a repeat reloads the stored row further down.
            if (pimInvoiceInReqDao.countByExample(inReqExample) < 1) {
                reqEntity = initReqEntity(sellerExtractRequest.getReqFrom(), sellerExtractRequest.getMsgId());
                MsPimInvoiceSyncSellerExtractMain invoiceMain = sellerExtractRequest.getInvoiceMain();
                reqEntity.setInvoiceCode(invoiceMain.getInvoiceCode());
                reqEntity.setInvoiceNo(invoiceMain.getInvoiceNo());
                // A normal message that cannot be saved gets a Fail reply through the extract
                // service, and the handler returns either way.
                if (pimSyncCommonService.saveReqEntity(reqEntity) < 1) {
                    logger.error("接收到销方抽取MQ同步消息保存失败！！！ msgId:[{}],inReqId:[{}]", sellerExtractRequest.getMsgId(), reqEntity.getId());
                    //判断是否是补偿消息,是则不回复
                    if (!isMakeUp) {
                        pimSyncSellerExtractService.sendReplyMsg(initSyncResponse(Response.Fail, "消息保存失败！", reqEntity));
                    }
                    return;
                }
                logger.info("接收到销方抽取MQ同步消息保存成功！！！ msgId:[{}],inReqId:[{}]", sellerExtractRequest.getMsgId(), reqEntity.getId());
                //将消息存入文件服务器
                String fileName = "销方抽取MQ同步消息_" + DateUtils.curDateMselStr17() + ".txt";
                // The raw message is archived only after a successful save, keyed by the row id.
                pimSyncCommonService.storageInvoiceInfotoFile(msg, fileName, reqEntity.getId(), PimOriginEnum.SELLER_EXTRACT.code(), "inReq");
            } else {
                reqEntity = pimInvoiceInReqDao.selectOneByExample(inReqExample);
            }
            //提交处理线程
            Callable callable = new PimSyncSellerExtractCallable(isMakeUp, reqEntity, sellerExtractRequest, pimSyncSellerExtractService, pimRedisUtil, pimSyncCommonService);
            ThreadPoolManager.submitCustomL1(callable);
        } catch (Exception e) {
            logger.error("接收到销方抽取MQ同步消息,处理出现异常:{}", e);
        }
        // Prints the current time, not a cost, whether or not an exception occurred.
        logger.info("接收到销方抽取MQ同步消息,处理结束costTime:[{}]", LocalDateTime.now());
    }

    /**
     * 接收到销方手工回填MQ同步消息,发票信息
     */

    @RabbitListener(bindings = @QueueBinding(
            exchange = @Exchange(value = "topicExchange", type = ExchangeTypes.TOPIC),
            key = "pim.req.sellerManual.queue",
            value = @Queue("pim.req.sellerManual.queue")
    ), concurrency = "1", autoStartup = "true", errorHandler = "mqErrorHandler")
    public void handleMessageSellerManual(Message message) {
        // Same structure as the other seller handlers, with the manual-fill origin codes and the
        // manual service used for replies and work.
        String msg = new String(message.getBody());
        Long msgId = 0L;
        long startTime = System.currentTimeMillis();
        try {
            //MQ消息体转换
            MsPimInvoiceSyncSellerInfoRequest syncSellerInfoRequest = JSON.parseObject(msg, MsPimInvoiceSyncSellerInfoRequest.class);
            logger.info("销方回填消息id:{},接收销方回填推送发票信息开始startTime:{},消息内容:{}", msgId, startTime, msg);
            //构建推送请求
            MsPimInvoiceSyncSellerManualRequest sellerManualRequest = new MsPimInvoiceSyncSellerManualRequest();
            sellerManualRequest.setMsgId(syncSellerInfoRequest.getMsgId());
            sellerManualRequest.setReqFrom(syncSellerInfoRequest.getReqFrom());
            MsPimInvoiceSyncSellerInvoiceMain syncSellerInvoiceMain = syncSellerInfoRequest.getInvoiceMain();
            // A missing main block, or a missing coordination relation, ends the handler with no
            // row, reply or work.
            if (syncSellerInvoiceMain == null) {
                logger.info("接收到销方手工回填MQ同步消息,msgId:{},未解析到发票主信息！", msgId);
                return;
            } else {
                if (!checkSellerHasCoodination(syncSellerInvoiceMain)) {
                    logger.info("接收到销方手工回填MQ同步消息,msgId:{},发票号码:{},发票代码:{},购方:{},销方:{}非协同关系", msgId, syncSellerInvoiceMain.getInvoiceNo(), syncSellerInvoiceMain.getInvoiceCode(), syncSellerInvoiceMain.getPurchaserTaxNo(), syncSellerInvoiceMain.getSellerTaxNo());
                    return;
                }
                MsPimInvoiceSyncSellerManualMain sellerInvoiceMain = new MsPimInvoiceSyncSellerManualMain();
                PimBeanUtil.copyProperties(syncSellerInvoiceMain, sellerInvoiceMain);
                // Status 0 is stored as 2, and other statuses are kept.
                if (syncSellerInvoiceMain.getStatus().equals(0)) {
                    sellerInvoiceMain.setStatus(2);
                }
                sellerInvoiceMain.setSellerInvoiceId(sellerInvoiceMain.getId());
                sellerInvoiceMain.setPurchaserCompanyId(syncSellerInvoiceMain.getPurchaserId());
                sellerInvoiceMain.setPdfUrl(syncSellerInvoiceMain.getPdfPath());
                // Null sale-list and red flags default to 0, and the remaining renamed fields are
                // copied by hand as in seller-direct.
                sellerInvoiceMain.setSaleListFlag(syncSellerInvoiceMain.getSaleListFileFlag() == null ? 0 : syncSellerInvoiceMain.getSaleListFileFlag());
                sellerInvoiceMain.setRedStatus(syncSellerInvoiceMain.getRedFlag() == null ? 0 : syncSellerInvoiceMain.getRedFlag());
                sellerInvoiceMain.setBussinessId(syncSellerInvoiceMain.getSalesbillId());
                sellerInvoiceMain.setBussinessNo(syncSellerInvoiceMain.getSalesbillNo());
                sellerInvoiceMain.setRecogInvoiceImageUrl(syncSellerInvoiceMain.getScanImageUrl());
                sellerManualRequest.setInvoiceMain(sellerInvoiceMain);
            }
            // The single-slot array is reassigned inside the lambda; each detail is a new object.
            MsPimInvoiceSyncDetail[] syncDetail = {null};
            List<MsPimInvoiceSyncDetail> invoiceDetails = Lists.newArrayList();
            syncSellerInfoRequest.getInvoiceDetails().forEach(x -> {
                {
                    syncDetail[0] = new MsPimInvoiceSyncDetail();
                    PimBeanUtil.copyProperties(x, syncDetail[0]);
                    if (x.getTaxRate() != null) {
                        // Fraction to whole percentage, truncated: 0.06 becomes 6.
                        syncDetail[0].setTaxRate(new BigDecimal(x.getTaxRate()).multiply(new BigDecimal(100)).setScale(0, BigDecimal.ROUND_DOWN).toPlainString());
                    }
                    syncDetail[0].setGoodsErpNo("");
                    syncDetail[0].setPlateNumber("");
                    syncDetail[0].setVehicleType("");
                    syncDetail[0].setTollStartDate("");
                    syncDetail[0].setTollEndDate("");
                    syncDetail[0].setTaxPreFlag(x.getTaxPre());
                    syncDetail[0].setTaxPreContent(x.getTaxPreCon());
                    // Same shifted zeroTax mapping; unknown values keep the copied taxRateType.
                    String zeroTax = x.getZeroTax();
                    if(StringUtils.isBlank(zeroTax)){
                        syncDetail[0].setTaxRateType(0);
                    }else if("0".equals(zeroTax)){
                        syncDetail[0].setTaxRateType(1);
                    }else if("1".equals(zeroTax)){
                        syncDetail[0].setTaxRateType(2);
                    }else if("2".equals(zeroTax)){
                        syncDetail[0].setTaxRateType(3);
                    }else if("3".equals(zeroTax)){
                        syncDetail[0].setTaxRateType(4);
                    }
                    invoiceDetails.add(syncDetail[0]);
                }
            });
            sellerManualRequest.setInvoiceDetails(invoiceDetails);
            List<MsPimInvoiceSyncSalesbill> salesBills = Lists.newArrayList();
            // Sales bills are copied one-to-one with no changes.
            syncSellerInfoRequest.getSalesBills().forEach(x -> {
                {
                    MsPimInvoiceSyncSalesbill syncSalesbill = new MsPimInvoiceSyncSalesbill();
                    PimBeanUtil.copyProperties(x, syncSalesbill);
                    salesBills.add(syncSalesbill);
                }
            });
            sellerManualRequest.setSalesBills(salesBills);
            //添加来源标志,区分补偿消息
            boolean isMakeUp = false;
            // SELLER_MANUAL_MAKEUP resends are flagged and keyed under SELLER_MANUAL.
            if (sellerManualRequest.getReqFrom().compareTo(PimOriginEnum.SELLER_MANUAL_MAKEUP.code()) == 0) {
                isMakeUp = true;
                sellerManualRequest.setReqFrom(PimOriginEnum.SELLER_MANUAL.code());
            }
            //获取接收请求实体,存在返回,不存在保存
            PimInvoiceInReqEntity reqEntity = null;
            PimInvoiceInReqExample inReqExample = new PimInvoiceInReqExample();
            inReqExample.or().andReqFromEqualTo(sellerManualRequest.getReqFrom()).andReqMsgIdEqualTo(sellerManualRequest.getMsgId());
            // Dedupe on normalized origin and message id.
            if (pimInvoiceInReqDao.countByExample(inReqExample) < 1) {
                reqEntity = initReqEntity(sellerManualRequest.getReqFrom(), sellerManualRequest.getMsgId());
                MsPimInvoiceSyncSellerManualMain invoiceMain = sellerManualRequest.getInvoiceMain();
                if (invoiceMain != null) {
                    reqEntity.setInvoiceCode(invoiceMain.getInvoiceCode());
                    reqEntity.setInvoiceNo(invoiceMain.getInvoiceNo());
                } else {
                    logger.warn("接收到销方手工回填MQ同步消息,未解析到发票主信息！");
                }
                // A normal message that cannot be saved gets a Fail reply through the manual
                // service; makeup messages are only logged.
                if (pimSyncCommonService.saveReqEntity(reqEntity) < 1) {
                    logger.error("接收到销方手工回填MQ同步消息保存失败！！！ msgId:[{}],inReqId:[{}]", sellerManualRequest.getMsgId(), reqEntity.getId());
                    //判断是否是补偿消息,是则不回复
                    if (!isMakeUp) {
                        pimSyncSellerManualService.sendReplyMsg(initSyncResponse(Response.Fail, "消息保存失败！", reqEntity));
                    }
                    return;
                }
                logger.info("接收到销方手工回填MQ同步消息保存成功！！！ msgId:[{}],inReqId:[{}]", sellerManualRequest.getMsgId(), reqEntity.getId());
                //将消息存入文件服务器
                String fileName = "销方手工回填同步消息_" + DateUtils.curDateMselStr17() + ".txt";
                // Archived once, after the save, under the new row id.
                pimSyncCommonService.storageInvoiceInfotoFile(msg, fileName, reqEntity.getId(), PimOriginEnum.SELLER_MANUAL.code(), "inReq");
            } else {
                reqEntity = pimInvoiceInReqDao.selectOneByExample(inReqExample);
            }
            //提交处理线程
            Callable callable = new PimSyncSellerManualCallable(isMakeUp, reqEntity, sellerManualRequest, pimSyncSellerManualService, pimRedisUtil, pimSyncCommonService);
            ThreadPoolManager.submitCustomL1(callable);
        } catch (Exception e) {
            logger.error("接收到销方手工回填MQ同步消息,处理出现异常", e);
        }
        logger.info("接收到销方手工回填MQ同步消息,处理结束 costTime[{}]", LocalDateTime.now());
    }

    /**
     * 新增接收请求实体
     */
    private PimInvoiceInReqEntity initReqEntity(Integer reqFrom, Long msgId) {

        // Builds, but does not save, a new inbound-request row; the caller saves it and checks the
        // count. The row gets a fresh id, processStatus 0 with a processing remark, the current
        // time as both create and process time, tryNum 3 and currentNum 0.
        PimInvoiceInReqEntity reqEntity = new PimInvoiceInReqEntity();
        reqEntity.setId(idGenerator.nextId());
        reqEntity.setReqFrom(reqFrom);
        reqEntity.setReqMsgId(msgId);
        reqEntity.setProcessStatus(0);
        reqEntity.setProcessRemark("处理中");
        reqEntity.setCreateTime(new Date());
        reqEntity.setProcessTime(new Date());
        reqEntity.setTryNum(3);
        reqEntity.setCurrentNum(0);
        return reqEntity;
    }

    /**
     * 初始化同步响应报文类
     */
    private MsPimInvoiceSyncResponse initSyncResponse(Integer code, String message, PimInvoiceInReqEntity reqEntity) {
        // Builds a reply to the sender: a new msgId, the original msgId and invoice code and
        // number taken from the row, which are null when the message had no main block, plus the
        // given code and text. Every caller in this class passes Response.Fail.
        MsPimInvoiceSyncResponse syncResponse = new MsPimInvoiceSyncResponse();
        syncResponse.setMsgId(idGenerator.nextId());
        syncResponse.setOriginalMsgId(reqEntity.getReqMsgId());
        syncResponse.setInvoiceCode(reqEntity.getInvoiceCode());
        syncResponse.setInvoiceNo(reqEntity.getInvoiceNo());
        syncResponse.setCode(code);
        syncResponse.setMessage(message);
        return syncResponse;
    }

}
