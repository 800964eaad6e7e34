/*
 * Exposes three tenant-scoped POST endpoints that check a mail or SMS request, turn it into the
 * message-center request model and pass it to IMessageCenterService, then map the returned status
 * to a Result. Each handler first falls back from an empty business number to the trace id. It
 * then validates with Validate.isTrue, which throws IllegalArgumentException before anything is
 * sent. The two mail handlers share identical checks and mapping and differ only in calling
 * sendEmail or syncSendEmail. The SMS handler looks up its template only when configuration asks
 * for it.
 */
package com.calnelor.janus.message.portal.controller;

import com.alibaba.fastjson.JSON;
import com.calnelor.janus.message.common.config.ApplicationProperties;
import com.calnelor.janus.message.common.dto.Result;
import com.calnelor.janus.message.core.restservice.IMessageCenterService;
import com.calnelor.janus.message.portal.annotation.Auth;
import com.calnelor.janus.message.portal.dto.SendEmailDTO;
import com.calnelor.janus.message.portal.dto.SendSmsDTO;
import com.xforececlound.message.model.AddressType;
import com.xforececlound.message.model.BaseStatus;
import com.xforececlound.message.model.DefaultResponse;
import com.xforececlound.message.model.EmailAttachment;
import com.xforececlound.message.model.EmailContentReq;
import com.xforececlound.message.model.ReceiveObj;
import com.xforececlound.message.model.SmsMessageReq;
import com.xforececlound.message.model.SmsTemplateDTO;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * @description: 渠道消息模块
 */
@RestController
@RequestMapping("channel/{tenantId}/mb/v1")
@Api(tags = "渠道消息")
public class ChannelMessageController{

    private static final Logger log = LoggerFactory.getLogger(ChannelMessageController.class);

    public static final String EMAIL_PATTERN = "[\\w.\\-]+@([\\w\\-]+\\.)+[\\w\\-]+";
    /**
     * The whole string must be '1' followed by exactly ten digits, eleven digits in all, with no
     * spaces or country prefix. "13800000000" passes and "+8613800000000" fails.
     */
    public static final String MOBILE_PATTERN = "1\\d{10}";

    @Resource
    private ApplicationProperties applicationProperties;

    @Resource
    private IMessageCenterService messageCenterService;

    @ApiOperation("通过邮件模版代码或邮件内容发送邮件")
    @Auth
    @PostMapping(value = {"/email"})
    Result<Void> sendEmail(@ApiParam(value = "tenantId", required = true) @PathVariable("tenantId") String tenantId,
                             @ApiParam(required = true, value = "邮件对象") @Valid @RequestBody SendEmailDTO dto) {
        // The trace id is copied in only when businessNo is null or empty and traceId is not.
        // Whichever value ends up here later becomes the request's outId.
        if (StringUtils.isEmpty(dto.getBusinessNo()) && StringUtils.isNotEmpty(dto.getTraceId())) {
            dto.setBusinessNo(dto.getTraceId());
        }
        // At least one of templateCode and content must be non-empty; if both are empty, this
        // throws with the given message.
        Validate.isTrue(StringUtils.isNotEmpty(dto.getTemplateCode()) || StringUtils.isNotEmpty(dto.getContent()),
                "模板代码和邮件内容不能同时为空");
        // 验证邮箱地址是否合法
        dto.getEmails().forEach(email -> Validate.isTrue(email.matches(EMAIL_PATTERN), "不合法的邮箱:" + email));
        // 验证模板是否存在
        if (StringUtils.isNotEmpty(dto.getTemplateCode())) {
            // The remote existence check runs only when a template code is given, so content-only
            // mail skips it. A false result throws and nothing is sent.
            DefaultResponse<Boolean> exists = messageCenterService
                    .existsEmailTemplate(tenantId, dto.getAppId(), dto.getTemplateCode());
            Validate.isTrue(exists.getResult(),
                    "未查询到对应模板，appId: [" + dto.getAppId() + "], templateCode: [" + dto.getTemplateCode() + "]");
        }
        // 发送邮件
        EmailContentReq req = new EmailContentReq();
        // copyProperties fills req from same-named, type-compatible properties of dto. outId, the
        // receiver list and attachments are then set explicitly because dto holds them under other
        // names or shapes.
        BeanUtils.copyProperties(dto, req);
        req.setOutId(dto.getBusinessNo());
        // Each address becomes a ReceiveObj of type email with whitespace trimmed. Input order is
        // kept and duplicates are not removed.
        List<ReceiveObj> receiverList = dto.getEmails().stream().map(x -> {
            ReceiveObj receiveObj = new ReceiveObj();
            receiveObj.setReceiverType(AddressType.email);
            receiveObj.setReceiver(x.trim());
            return receiveObj;
        }).collect(Collectors.toList());
        req.setReceiverList(receiverList);
        // Attachments are mapped only when the list is non-null and non-empty; otherwise none are
        // set here.
        if (CollectionUtils.isNotEmpty(dto.getAttachments())) {
            List<EmailAttachment> attachments = dto.getAttachments().stream().map(x -> {
                EmailAttachment attachment = new EmailAttachment();
                attachment.setDisplayName(x.getDisplayName());
                attachment.setFileUrl(x.getFileUrl());
                return attachment;
            }).collect(Collectors.toList());
            req.setAttachments(attachments);
        }
        // Only status code 1 counts as success; any other code becomes a server error carrying the
        // service's description.
        BaseStatus status = messageCenterService.sendEmail(tenantId, req);
        if (status.getCode() == 1) {
            return Result.ok();
        }
        return Result.serverError(status.getDesc());
    }

    @ApiOperation("通过邮件模版代码或邮件内容发送邮件，并可以同步返回错误结果")
    @Auth
    @PostMapping(value = {"/sync-email"})
    Result<Void> syncSendEmail(@ApiParam(value = "tenantId", required = true) @PathVariable("tenantId") String tenantId,
                           @ApiParam(required = true, value = "邮件对象") @Valid @RequestBody SendEmailDTO dto) {
        if (StringUtils.isEmpty(dto.getBusinessNo()) && StringUtils.isNotEmpty(dto.getTraceId())) {
            dto.setBusinessNo(dto.getTraceId());
        }
        Validate.isTrue(StringUtils.isNotEmpty(dto.getTemplateCode()) || StringUtils.isNotEmpty(dto.getContent()),
                "模板代码和邮件内容不能同时为空");
        // 验证邮箱地址是否合法
        dto.getEmails().forEach(email -> Validate.isTrue(email.matches(EMAIL_PATTERN), "不合法的邮箱:" + email));
        // 验证模板是否存在
        if (StringUtils.isNotEmpty(dto.getTemplateCode())) {
            DefaultResponse<Boolean> exists = messageCenterService
                    .existsEmailTemplate(tenantId, dto.getAppId(), dto.getTemplateCode());
            Validate.isTrue(exists.getResult(),
                    "未查询到对应模板，appId: [" + dto.getAppId() + "], templateCode: [" + dto.getTemplateCode() + "]");
        }
        // 发送邮件
        EmailContentReq req = new EmailContentReq();
        BeanUtils.copyProperties(dto, req);
        req.setOutId(dto.getBusinessNo());
        List<ReceiveObj> receiverList = dto.getEmails().stream().map(x -> {
            ReceiveObj receiveObj = new ReceiveObj();
            receiveObj.setReceiverType(AddressType.email);
            receiveObj.setReceiver(x.trim());
            return receiveObj;
        }).collect(Collectors.toList());
        req.setReceiverList(receiverList);
        if (CollectionUtils.isNotEmpty(dto.getAttachments())) {
            List<EmailAttachment> attachments = dto.getAttachments().stream().map(x -> {
                EmailAttachment attachment = new EmailAttachment();
                attachment.setDisplayName(x.getDisplayName());
                attachment.setFileUrl(x.getFileUrl());
                return attachment;
            }).collect(Collectors.toList());
            req.setAttachments(attachments);
        }
        // This call is the only difference from the /email handler, so a change to one handler's
        // checks or mapping generally belongs in both.
        BaseStatus status = messageCenterService.syncSendEmail(tenantId, req);
        if (status.getCode() == 1) {
            return Result.ok();
        }
        return Result.serverError(status.getDesc());
    }

    @ApiOperation("通过短信模版代码发送短信")
    @Auth
    @PostMapping(value = {"/sms"})
    Result<Void> sendSms(@ApiParam(value = "tenantId", required = true) @PathVariable("tenantId") String tenantId,
                           @ApiParam(required = true, value = "短信对象") @Valid @RequestBody SendSmsDTO dto) {
        if (StringUtils.isEmpty(dto.getBusinessNo()) && StringUtils.isNotEmpty(dto.getTraceId())) {
            dto.setBusinessNo(dto.getTraceId());
        }
        // 验证手机号码是否合乎规定
        Validate.isTrue(dto.getMobile().matches(MOBILE_PATTERN), "不合法的手机号:" + dto.getMobile());
        // 是否需要校验模板
        if (applicationProperties.getSms().isCheckTemplate()) {
            // The lookup happens only when the sms check-template setting is on. When it is off,
            // the template code, enabled flag and audit state go unchecked and sending proceeds.
            SmsTemplateDTO smsTemplate = messageCenterService.findSmsTemplate(tenantId, dto.getTemplateCode(), dto.getAppId());
            Validate.isTrue(smsTemplate != null,
                    "未查询到对应模板，tenantId: [" + dto.getTenantId() + "]，appId: [" + dto.getAppId()
                            + "], templateCode: [" + dto.getTemplateCode() + "]");
            // The null check above throws first when no template is found, so getEnabled here is
            // never called on null. A template must be both enabled and audited to pass.
            Validate.isTrue(smsTemplate.getEnabled(), "模版已禁用");
            Validate.isTrue(smsTemplate.getAudited(), "模版还未审核成功");
        }
        // 发送短信
        SmsMessageReq req = new SmsMessageReq();
        BeanUtils.copyProperties(dto, req);
        // Props are serialised to JSON with fastjson. Signature maps to signName, and the trimmed
        // mobile and the business number overwrite whatever copyProperties set.
        req.setTemplateParamJson(JSON.toJSONString(dto.getProps()));
        req.setSignName(dto.getSignature());
        req.setMobile(dto.getMobile().trim());
        req.setOutId(dto.getBusinessNo());
        // Uses the same code-1 success rule as the mail handlers.
        BaseStatus status = messageCenterService.sendSms(tenantId, req);
        if (status.getCode() == 1) {
            return Result.ok();
        }
        return Result.serverError(status.getDesc());
    }

}
