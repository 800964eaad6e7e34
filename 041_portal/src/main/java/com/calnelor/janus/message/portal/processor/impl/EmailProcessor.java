/*
 * Sends one email per run for an email node and reports the outcome through the Output trace
 * status. Receivers come from the node's stored receiver list, or otherwise from a JsonPath rule
 * applied to the message JSON. Template parameters come from a JSON map of parameter names to
 * JsonPath expressions, evaluated on the same message. The request goes to the message center
 * service under the configured email tenant. Every failure is thrown as ProcessException after a
 * status is set, and the base class logs it and ends the flow.
 */
package com.calnelor.janus.message.portal.processor.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.parser.Feature;
import com.jayway.jsonpath.JsonPath;
import com.jayway.jsonpath.Predicate;
import com.calnelor.apollo.utils.ErrorUtil;
import com.calnelor.janus.message.common.config.ApplicationProperties;
import com.calnelor.janus.message.common.enums.MessageTraceStatusEnum;
import com.calnelor.janus.message.core.restservice.IMessageCenterService;
import com.calnelor.janus.message.core.service.IProcessEmailAttachmentService;
import com.calnelor.janus.message.core.service.IProcessEmailReceiverService;
import com.calnelor.janus.message.core.utils.XMessageUtils;
import com.calnelor.janus.message.entity.Message;
import com.calnelor.janus.message.entity.ProcessEmail;
import com.calnelor.janus.message.entity.ProcessNode;
import com.calnelor.janus.message.portal.processor.AbstractMessageProcessable;
import com.calnelor.janus.message.portal.processor.exception.ProcessException;
import com.calnelor.janus.message.portal.processor.io.Input;
import com.calnelor.janus.message.portal.processor.io.Output;
import com.calnelor.janus.message.portal.service.impl.SubMessageService;
import com.xforececlound.message.model.AddressType;
import com.xforececlound.message.model.BaseStatus;
import com.xforececlound.message.model.EmailAttachment;
import com.xforececlound.message.model.EmailContentReq;
import com.xforececlound.message.model.ReceiveObj;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class EmailProcessor extends AbstractMessageProcessable {

    private static final Logger      log = LoggerFactory.getLogger(EmailProcessor.class);

    @Resource
    private ApplicationProperties    applicationProperties;

    @Resource
    private IMessageCenterService    messageCenterService;

    @Resource
    private IProcessEmailReceiverService processEmailReceiverService;

    @Resource
    private IProcessEmailAttachmentService processEmailAttachmentService;

    @Resource
    private SubMessageService        subMessageService;

    @Override
    protected void doProcess(ProcessNode processNode, Input input, Output output) {
        Message message = input.getMessage();
        // The cast relies on the flow routing only email nodes here; any other node type fails
        // with ClassCastException, which the base class catches as a general exception.
        ProcessEmail processEmail = (ProcessEmail) processNode;

        List<ReceiveObj> receiverEmailList = getReceiverEmails(message, processEmail);
        // Covers both a null result, when extraction found nothing, and an empty list.
        if (CollectionUtils.isEmpty(receiverEmailList)) {
            output.setTraceStatus(MessageTraceStatusEnum.EMAIL_CONFIG_ERROR.getCode());
            throw new ProcessException("No receiver emails!");
        }

        BaseStatus status;
        // Anything thrown in this block is caught below and rewrapped with the sent-failed status,
        // including a ProcessException from template parameter extraction; the receipt is then not
        // acknowledged.
        try {
            List<EmailAttachment> emailAttachments = processEmailAttachmentService
                    .getEmailAttachments(processEmail.getId());

            EmailContentReq request = new EmailContentReq();
            request.setAppId(applicationProperties.getAppTenant().getEmailAppId());
            request.setTenantId(applicationProperties.getAppTenant().getEmailTenantId());
            request.setSubject(processEmail.getSubject());
            request.setAttachments(emailAttachments);
            request.setTemplateCode(processEmail.getTemplateCode());
            request.setContent(processEmail.getContent());
            request.setSenderName(processEmail.getSenderName());
            request.setReceiverList(receiverEmailList);
            Map<String, String> templateParamMap = getTemplateParamJson(message, processEmail);
            request.setProps(templateParamMap);

            // The tenant ID goes both into the request and, as a string, into the first argument.
            status = messageCenterService.sendEmail(String.valueOf(applicationProperties.getAppTenant().getEmailTenantId()), request);
        } catch (Exception ex) {
            output.setTraceStatus(MessageTraceStatusEnum.EMAIL_SENT_FAILED.getCode());

            String errorMess = "[Failed to process email error [" + ErrorUtil.getStackMsg(ex) + "]]";
            log.error(errorMess);

            throw new ProcessException("Failed to process email", ex);
        }

        // A code of 1 takes the success branch; the service's response is treated as a rejection
        // for any other code.
        if (status.getCode() == 1) {
            subMessageService.ackBatch(Arrays.asList(input.getReceipt()));

            output.setTraceStatus(MessageTraceStatusEnum.EMAIL_SENT.getCode());
            log.info("Sent email");
        } else {
            // The receipt is acknowledged here too, just as on success; only exceptions before the
            // service answers leave it unacknowledged.
            subMessageService.ackBatch(Arrays.asList(input.getReceipt()));

            output.setTraceStatus(MessageTraceStatusEnum.EMAIL_PROCESSED_FAILED.getCode());
            String errorMess = "Failed to send email with error [" + status.getDesc() + "]";
            log.error(errorMess);

            throw new ProcessException(errorMess);
        }
    }

    private List<ReceiveObj> getReceiverEmails(Message message, ProcessEmail processEmail) {
        // Stored receivers take priority; the message-based rule is used only when none are
        // stored.
        List<String> receiverEmailList = processEmailReceiverService.getReceiverEmails(processEmail.getId());
        if (CollectionUtils.isNotEmpty(receiverEmailList)) {
            return receiverEmailList.stream()
                    .map(x -> {
                        ReceiveObj receiveObj = new ReceiveObj();
                        receiveObj.setReceiverType(AddressType.email);
                        receiveObj.setReceiver(x.trim());
                        return receiveObj;
                    })
                    .collect(Collectors.toList());
        }

        String receiverEmails = null;

        String msgStr = XMessageUtils.convertPathJsonString(message);
        try {
            // Extraction errors are only logged; receiverEmails then stays null and the caller
            // reports a config error.
            receiverEmails = JsonPath.read(msgStr, processEmail.getEmailsExtractRule());
        } catch (Exception ex) {
            String errorMess = "Failed to extract receiver emails [" + ErrorUtil.getStackMsg(ex) + "]\n";
            log.error(errorMess);
        }

        if (StringUtils.isEmpty(receiverEmails)) {
            return null;
        }
        return Arrays.stream(receiverEmails.split("[;,]"))
                .map(x -> {
                    ReceiveObj receiveObj = new ReceiveObj();
                    receiveObj.setReceiverType(AddressType.email);
                    receiveObj.setReceiver(x.trim());
                    return receiveObj;
                })
                .collect(Collectors.toList());
    }

    /**
     * The rule JSON maps template parameter names to JsonPath expressions, so {"name":"$.user"}
     * becomes name mapped to the value at $.user in the message. Each value is replaced in place
     * with the extracted value's toString, or with null when the path yields null. A path that
     * fails aborts the whole email.
     */
    private Map<String, String> getTemplateParamJson(Message message, ProcessEmail processEmail) {
        TypeReference<Map<String, String>> typeRef = new TypeReference<Map<String, String>>() {};

        String msgStr = XMessageUtils.convertPathJsonString(message);
        Map<String, String> paramMap = JSON.parseObject(processEmail.getTemplateParamExtractRuleJson(), typeRef);
        paramMap.entrySet().forEach(entry -> {
            try {
                Object val = JsonPath.read(msgStr, entry.getValue());
                entry.setValue(val != null ? val.toString() : null);
            } catch (Exception ex) {
                throw new ProcessException("Failed to extract email template parameter [" + entry.getKey() + "]", ex);
            }
        });

        return paramMap;
    }

    @Override
    public boolean traceable() {
        return true;
    }
}
