/*
 * Sends one SMS per message for a processing-flow node. It resolves a single receiver number,
 * builds either a notification request with template parameters or a verification-code request,
 * calls the message center, acknowledges the input receipt and records a trace status on the
 * output. Every failure path sets its own trace status before throwing ProcessException, so the
 * status shows where processing stopped: no number found, an exception while building or sending,
 * or a response code other than 1.
 */
package com.calnelor.janus.message.portal.processor.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.jayway.jsonpath.JsonPath;
import com.calnelor.janus.message.common.config.ApplicationProperties;
import com.calnelor.janus.message.common.enums.MessageTraceStatusEnum;
import com.calnelor.janus.message.core.restservice.IMessageCenterService;
import com.calnelor.janus.message.core.service.IProcessSmsMobileService;
import com.calnelor.janus.message.core.utils.XMessageUtils;
import com.calnelor.janus.message.entity.Message;
import com.calnelor.janus.message.entity.ProcessNode;
import com.calnelor.janus.message.entity.ProcessSms;
import com.calnelor.janus.message.portal.processor.AbstractMessageProcessable;
import com.calnelor.janus.message.portal.processor.exception.ProcessException;
import com.calnelor.janus.message.portal.processor.io.Input;
import com.calnelor.janus.message.portal.processor.io.Output;
import com.calnelor.janus.message.portal.service.impl.SubMessageService;
import com.xforececlound.message.model.BaseStatus;
import com.xforececlound.message.model.SmsCodeReq;
import com.xforececlound.message.model.SmsMessageReq;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class SmsProcessor extends AbstractMessageProcessable {
    private static final Logger log = LoggerFactory.getLogger(SmsProcessor.class);
    @Resource
    private ApplicationProperties applicationProperties;
    @Resource
    private IMessageCenterService messageCenterService;
    @Resource
    private IProcessSmsMobileService processSmsMobileService;
    @Resource
    private SubMessageService subMessageService;

    /**
     * The node must be a ProcessSms; any other node type fails the cast with ClassCastException
     * before any trace status is set.
     */
    @Override
    protected void doProcess(ProcessNode processNode, Input input, Output output) {

        Message message = input.getMessage();
        //取出processor配置（必需先做配置）
        ProcessSms processSms = (ProcessSms) processNode;

        //先取配置的接收号码，没有则从消息内容解析
        String receiverMobileNo = getMobileNo(message, processSms);

        //如果都没有解析出地址，抛出异常
        if (StringUtils.isEmpty(receiverMobileNo)) {
            // Reached when no number is configured and the extraction rule matched nothing or
            // failed; nothing is sent and the receipt is not acknowledged on this path.
            output.setTraceStatus(MessageTraceStatusEnum.SMS_CONFIG_ERROR.getCode());
            throw new ProcessException("No receiver mobile number!");
        }

        //执行发送
        Object response;

        // Template parameter extraction runs inside this try, so its ProcessException is wrapped
        // again here and reported as SMS_SENT_FAILED, not as a configuration error.
        try {
            // 1 通知短息； 2 验证码短信；
            if ("1".equals(processSms.getType())) {
                SmsMessageReq request = new SmsMessageReq();

                // The message's unique id is sent as outId; the tenant id goes both into the
                // request body and, as a string, into the first argument of the service call.
                request.setOutId(message.getUniqueId());
                request.setTenantId(applicationProperties.getAppTenant().getSmsTenantId());
                request.setAppId(applicationProperties.getAppTenant().getSmsAppId());
                request.setMobile(receiverMobileNo);
                request.setSignName(processSms.getSignature());
                request.setTemplateCode(processSms.getTemplateCode());

                String templateParamJson = getTemplateParamJson(message, processSms);
                request.setTemplateParamJson(templateParamJson);

                //调用短信接口
                response = messageCenterService.sendSms(String.valueOf(applicationProperties.getAppTenant().getSmsTenantId()), request);

            } else {
                SmsCodeReq request = new SmsCodeReq();

                request.setOutId(message.getUniqueId());
                request.setTenantId(applicationProperties.getAppTenant().getSmsTenantId());
                request.setAppId(applicationProperties.getAppTenant().getSmsAppId());
                request.setMobile(receiverMobileNo);
                request.setSignName(processSms.getSignature());
                request.setTemplateCode(processSms.getTemplateCode());
                // Only the code request carries an expiry time, and it carries no template
                // parameters.
                request.setExpireTime(processSms.getCodeExpiredTime());

                response = messageCenterService.sendSmsAuthCode(String.valueOf(applicationProperties.getAppTenant().getSmsTenantId()), request);
            }

        } catch (Exception ex) {
            output.setTraceStatus(MessageTraceStatusEnum.SMS_SENT_FAILED.getCode());
            throw new ProcessException("Failed to process SMS", ex);
        }

        // 去掉消息.
        if (((BaseStatus) response).getCode() == 1) {
            // Code 1 counts as success; the receipt is acknowledged as a one-element batch.
            subMessageService.ackBatch(Arrays.asList(input.getReceipt()));
            output.setTraceStatus(MessageTraceStatusEnum.SMS_SENT.getCode());
            log.info("Sent SMS");
        } else {
            // Any other code also acknowledges the receipt before throwing, so the receipt is
            // acknowledged whether or not the send succeeded; the response's desc goes into the
            // exception text.
            subMessageService.ackBatch(Arrays.asList(input.getReceipt()));
            output.setTraceStatus(MessageTraceStatusEnum.SMS_PROCESSED_FAILED.getCode());
            throw new ProcessException("Failed to send SMS with error [" + ((BaseStatus) response).getDesc() + "]");
        }
    }

    /**
     * Configured numbers take priority, and only the first one is used even when several are
     * configured; otherwise the number is read from the message's JSON form with the node's
     * JsonPath rule. Returns null when the rule fails or matches nothing; a non-string match such
     * as a number is turned into text with toString.
     */
    private String getMobileNo(Message message, ProcessSms processSms) {
        List<String> receiverMobileNos = processSmsMobileService.getReceiverMobileNos(processSms.getId());

        if (CollectionUtils.isNotEmpty(receiverMobileNos)) {
            return receiverMobileNos.get(0);
        }

        //从内容体里面解析短信接收号码
        String msgStr = XMessageUtils.convertPathJsonString(message);

        Object mobile = null;

        // Extraction errors are logged and swallowed, so the caller's empty check reports them as
        // a configuration error instead of a send failure.
        try {
            //按jsonPath规则读取接收号码
            mobile = JsonPath.read(msgStr, processSms.getMobileExtractRule());
        } catch (Exception ex) {
            log.error("Failed to extract receiver mobile number", ex);
        }

        return mobile != null ? mobile.toString() : null;
    }

    /**
     * The node's rule JSON maps each template variable name to a JsonPath, and each path is
     * replaced by the value it reads from the message, keeping the rule's key order. For example,
     * the rule {"code":"$.body.code"} over message JSON where $.body.code is 4821 yields
     * {"code":"4821"}.
     */
    private String getTemplateParamJson(Message message, ProcessSms processSms) {
        //模板参数配置解析后指向外部json
        TypeReference<LinkedHashMap<String, String>> typeRef
                = new TypeReference<LinkedHashMap<String, String>>() {};

        String msgStr = XMessageUtils.convertPathJsonString(message);
        //读取模板参数映射规则
        LinkedHashMap<String, String> paramMap =
                JSON.parseObject(processSms.getTemplateParamExtractRuleJson(), typeRef);

        // Values are replaced in place through the map entries, so no keys change; the first path
        // that fails aborts the whole send.
        paramMap.entrySet().forEach(entry -> {
            try {
                //变量值替换
                Object val = JsonPath.read(msgStr, entry.getValue());
                entry.setValue(val != null ? val.toString() : null);
            } catch (Exception ex) {
                throw new ProcessException("Failed to extract SMS template parameter [" + entry.getKey() + "]", ex);
            }

        });

        return JSON.toJSONString(paramMap);
    }

    @Override
    public boolean traceable() {
        return true;
    }
}
