/*
 * Sends one SMS for a flow node and records the outcome as a message trace. It reads the response
 * message from the slot's request data and the SMS settings from the current node's config, looks
 * up receiver numbers, builds a send request and calls the message-center service. The slot's
 * success flag reflects the result, and a trace is saved for each attempted send; with no
 * receivers it returns early and saves nothing.
 */
package com.calnelor.janus.message.msg;

import com.calnelor.janus.message.common.dto.ResponseMessage;
import com.calnelor.janus.message.common.enums.MessageTraceStatusEnum;
import com.calnelor.janus.message.common.enums.NodeTypeEnum;
import com.calnelor.janus.message.common.utils.id.IdGenerator;
import com.calnelor.janus.message.core.restservice.IMessageCenterService;
import com.calnelor.janus.message.core.service.IMessageTraceService;
import com.calnelor.janus.message.core.service.IProcessSmsMobileService;
import com.calnelor.janus.message.entity.MessageTrace;
import com.calnelor.janus.message.entity.ProcessSms;
import com.calnelor.janus.message.event.flow.core.AbsNodeExecutor;
import com.xforececlound.message.model.BaseStatus;
import com.xforececlound.message.model.SmsMessageReq;

import java.time.Instant;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class SmsExecutor extends AbsNodeExecutor {

  private static final Logger log = LoggerFactory.getLogger(SmsExecutor.class);
  private static final long APP_ID = 0L;
  private static final long TENANT_ID = 0L;

  @Resource
  private IMessageCenterService messageCenterService;
  @Resource
  private IProcessSmsMobileService processSmsMobileService;
  @Resource
  private IMessageTraceService messageTraceService;

  @Override
  public String getNodeType() {
    return NodeTypeEnum.SMS.getCode();
  }

  @Override
  public void process() {

    // The cast assumes the slot carries a ResponseMessage; any other type throws
    // ClassCastException here.
    ResponseMessage responseMessage = (ResponseMessage) getSlot().getRequestData();
    MessageTrace messageTrace = new MessageTrace();
    messageTrace.setId(IdGenerator.generateTimestampId());
    messageTrace.setMessageId(responseMessage.getId());
    messageTrace.setThirdMessageId(responseMessage.getThirdPartyId());
    // The trace is built before the receiver check, so the early return below simply discards it
    // unsaved.
    messageTrace.setCreatedTime(Instant.now());

    ProcessSms processSms = (ProcessSms) getCurrNode().getConfig();
    List<String> receiverMobileNos = processSmsMobileService
        .getReceiverMobileNos(processSms.getId());

    // Covers both a null and an empty list; the node fails without any send or trace.
    if (CollectionUtils.isEmpty(receiverMobileNos)) {
      log.error("No receiver mobile number!");
      getSlot().setSuccess(false);
      return;
    }

    SmsMessageReq request = new SmsMessageReq();
    request.setOutId(responseMessage.getUniqueId());
    request.setTenantId(TENANT_ID);
    request.setAppId(APP_ID);
    // only the first receiver is used
    request.setMobile(receiverMobileNos.get(0));
    request.setSignName(processSms.getSignature());
    request.setTemplateCode(processSms.getTemplateCode());
    request.setTemplateParamJson(processSms.getTemplateParamJson());

    try {
      // APP_ID is passed again here in string form, alongside the copy set on the request.
      BaseStatus baseStatus = messageCenterService.sendSms(String.valueOf(APP_ID), request);

      // Only code 1 counts as sent; any other code is recorded as SMS_PROCESSED_FAILED, whereas a
      // thrown exception is recorded as SMS_SENT_FAILED, keeping a rejected send apart from a
      // failed call.
      if (baseStatus.getCode() == 1) {
        getSlot().setSuccess(true);
        messageTrace.setStatus(MessageTraceStatusEnum.SMS_SENT.getCode());
        log.info("Sent SMS");
      } else {
        getSlot().setSuccess(false);
        messageTrace.setStatus(MessageTraceStatusEnum.SMS_PROCESSED_FAILED.getCode());
        log.error("Failed to send SMS with error [{}]", baseStatus.getDesc());
      }
    } catch (Exception e) {
      messageTrace.setStatus(MessageTraceStatusEnum.SMS_SENT_FAILED.getCode());
      log.error("Failed to send SMS!", e);
      getSlot().setSuccess(false);
    }
    // Runs after success, rejection or exception alike; an exception thrown by save itself is not
    // caught.
    messageTraceService.save(messageTrace);

  }
}
