/*
 * Declarative Forest client for the message center, covering SMS sending and auth codes, SMS
 * templates, email templates, email sending and email auth codes. Every path begins with the
 * tenantId variable, so each call is scoped to one tenant, and is resolved against the
 * messageCenterAddress property. @Var arguments fill the matching ${...} placeholders in the URL,
 * @JSONBody arguments are sent as the JSON request body, and the response is converted into the
 * declared return type. Most template calls also pass appId as a query parameter. Every call times
 * out after two seconds except the synchronous email send.
 */
package com.calnelor.janus.message.core.restservice;

import com.dtflys.forest.annotation.BaseRequest;
import com.dtflys.forest.annotation.Get;
import com.dtflys.forest.annotation.JSONBody;
import com.dtflys.forest.annotation.Post;
import com.dtflys.forest.annotation.Put;
import com.dtflys.forest.annotation.Var;
import com.xforececlound.message.model.AuthCodeResp;
import com.xforececlound.message.model.BaseStatus;
import com.xforececlound.message.model.DefaultResponse;
import com.xforececlound.message.model.EmailAuthCodeReq;
import com.xforececlound.message.model.EmailContentReq;
import com.xforececlound.message.model.EmailTemplateDTO;
import com.xforececlound.message.model.EmailTemplateReq;
import com.xforececlound.message.model.EmailValidateReq;
import com.xforececlound.message.model.PageResult;
import com.xforececlound.message.model.SmsCodeReq;
import com.xforececlound.message.model.SmsMessageReq;
import com.xforececlound.message.model.SmsSendRecordDTO;
import com.xforececlound.message.model.SmsTemplateDTO;
import com.xforececlound.message.model.SmsValidateReq;
import com.xforececlound.message.model.SmsValidateResp;

/**
 * @description: message center client
 **/
@BaseRequest(baseURL = "${messageCenterAddress}")
public interface IMessageCenterService {

    @Post(url = "/${tenantId}/message/v1/sms", timeout = 2000)
    BaseStatus sendSms(@Var("tenantId") String tenantId, @JSONBody SmsMessageReq smsMessageReq);

    @Post(url = "/${tenantId}/message/v1/sms/auth-code", timeout = 2000)
    AuthCodeResp sendSmsAuthCode(@Var("tenantId") String tenantId, @JSONBody SmsCodeReq smsCodeReq);

    @Post(url = "/${tenantId}/message/v1/sms/auth-code/verification", timeout = 2000)
    SmsValidateResp verifySmsAuthCode(@Var("tenantId") String tenantId, @JSONBody SmsValidateReq smsValidateReq);

    /**
     * Reads a single SMS send record from the message-management path rather than the message
     * path, with outId as the last path segment.
     */
    @Get(url = "/${tenantId}/message-management/v1/sms-record/${outId}", timeout = 2000)
    SmsSendRecordDTO findSmsSendRecord(@Var("tenantId") String tenantId, @Var("outId") String outId);

    /**
     * Create and update use the same URL and the same SmsTemplateDTO body; only the HTTP method
     * differs, POST to create and PUT to update.
     */
    @Post(url = "/${tenantId}/message/v1/sms-templates?appId=${appId}", timeout = 2000)
    BaseStatus createSmsTemplate(@Var("tenantId") String tenantId, @Var("appId") Long appId, @JSONBody SmsTemplateDTO smsTemplateDTO);

    @Put(url = "/${tenantId}/message/v1/sms-templates?appId=${appId}", timeout = 2000)
    BaseStatus updateSmsTemplate(@Var("tenantId") String tenantId, @Var("appId") Long appId, @JSONBody SmsTemplateDTO smsTemplateDTO);

    /**
     * Looks up one SMS template by the code in its path, narrowed by appId in the query string.
     */
    @Get(url = "/${tenantId}/message/v1/sms-templates/${code}?appId=${appId}", timeout = 2000)
    SmsTemplateDTO findSmsTemplate(@Var("tenantId") String tenantId, @Var("code") String code, @Var("appId") Long appId);

    @Get(url = "/${tenantId}/message/v1/sms-templates?appId=${appId}&code=${code}&name=${name}&type=${type}&audited=${audited}&enabled=${enabled}&page=${page}&size=${size}&sort=${sort}", timeout = 2000)
    PageResult<SmsTemplateDTO> findSmsTemplates(@Var("tenantId") String tenantId, @Var("appId") Long appId,
                                                @Var("code") String code, @Var("name") String name, @Var("type") String type,
                                                @Var("audited") Boolean audited, @Var("enabled") Boolean enabled,
                                                @Var("page") Long page, @Var("size") Long size, @Var("sort") String sort);


    /**
     * Unlike the SMS template calls, email templates are saved and read under message-management,
     * and the save takes no appId.
     */
    @Post(url = "/${tenantId}/message-management/v1/email/template", timeout = 2000)
    DefaultResponse saveEmailTemplate(@Var("tenantId") String tenantId, @JSONBody EmailTemplateReq emailTemplateReq);

    /**
     * Fetches an email template by the numeric id passed as a query parameter, and returns the DTO
     * inside a DefaultResponse.
     */
    @Get(url = "/${tenantId}/message-management/v1/email/template?id=${id}", timeout = 2000)
    DefaultResponse<EmailTemplateDTO> findEmailTemplate(@Var("tenantId") String tenantId, @Var("id") Long id);

    /**
     * Existence check by appId and templateCode, with the Boolean answer carried inside the
     * DefaultResponse.
     */
    @Get(url = "/${tenantId}/message-management/v1/email/template/existence?appId=${appId}&templateCode=${templateCode}", timeout = 2000)
    DefaultResponse<Boolean> existsEmailTemplate(@Var("tenantId") String tenantId, @Var("appId") Long appId,
                                                 @Var("templateCode") String templateCode);

    /**
     * templateType is an Integer here, while the SMS template search takes its type as a String;
     * page and size are Longs placed in the query.
     */
    @Get(url = "/${tenantId}/message-management/v1/email/templates?appId=${appId}&templateCode=${templateCode}&templateName=${templateName}&templateType=${templateType}&page=${page}&size=${size}", timeout = 2000)
    PageResult<EmailTemplateDTO> findEmailTemplates(@Var("tenantId") String tenantId, @Var("appId") Long appId,
                                                    @Var("templateCode") String templateCode,
                                                    @Var("templateName") String templateName,
                                                    @Var("templateType") Integer templateType,
                                                    @Var("page") Long page, @Var("size") Long size);

    @Post(url = "/${tenantId}/message/v1/email", timeout = 2000)
    BaseStatus sendEmail(@Var("tenantId") String tenantId, @JSONBody EmailContentReq emailContentReq);

    /**
     * Takes the same body as sendEmail but posts to sync-email with a 60000 ms timeout, so the
     * caller can block for up to a minute instead of two seconds.
     */
    @Post(url = "/${tenantId}/message/v1/sync-email", timeout = 60000)
    BaseStatus syncSendEmail(@Var("tenantId") String tenantId, @JSONBody EmailContentReq emailContentReq);

    @Post(url = "/${tenantId}/message/v1/email/auth-code", timeout = 2000)
    AuthCodeResp sendEmailAuthCode(@Var("tenantId") String tenantId, @JSONBody EmailAuthCodeReq emailAuthCodeReq);

    /**
     * Email code verification returns SmsValidateResp, the same response type that the SMS
     * verification uses.
     */
    @Post(url = "/${tenantId}/message/v1/email/auth-code/verification", timeout = 2000)
    SmsValidateResp verifyEmailAuthCode(@Var("tenantId") String tenantId, @JSONBody EmailValidateReq emailValidateReq);

}
