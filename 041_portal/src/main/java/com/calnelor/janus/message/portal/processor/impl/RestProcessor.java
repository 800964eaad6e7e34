/*
 * Forwards a message to the URL configured on a REST node and records the result as the trace
 * status. The posted body carries the message's unique ID, properties and content, plus the
 * current time in milliseconds as the send time. Transport errors and non-OK results are both
 * thrown as ProcessException after a status is set, so the base class ends the flow. The
 * subscription receipt is acknowledged whenever the service returns a result, whatever its code.
 */
package com.calnelor.janus.message.portal.processor.impl;

import com.calnelor.apollo.utils.ErrorUtil;
import com.calnelor.janus.message.common.dto.RestRequest;
import com.calnelor.janus.message.common.dto.Result;
import com.calnelor.janus.message.common.enums.MessageTraceStatusEnum;
import com.calnelor.janus.message.entity.Message;
import com.calnelor.janus.message.entity.ProcessNode;
import com.calnelor.janus.message.entity.ProcessRest;
import com.calnelor.janus.message.portal.processor.AbstractMessageProcessable;
import com.calnelor.janus.message.portal.processor.exception.ProcessException;
import com.calnelor.janus.message.portal.processor.io.Input;
import com.calnelor.janus.message.portal.processor.io.Output;
import com.calnelor.janus.message.portal.service.RestService;
import com.calnelor.janus.message.portal.service.impl.SubMessageService;

import java.util.Arrays;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class RestProcessor extends AbstractMessageProcessable {

    private static final Logger log = LoggerFactory.getLogger(RestProcessor.class);

    @Resource
    private RestService restService;

    @Resource
    private SubMessageService subMessageService;

    @Override
    protected void doProcess(ProcessNode processNode, Input input, Output output) {
        Message message = input.getMessage();

        Result<Void> result;
        try {
            RestRequest request = new RestRequest();
            request.setUniqueId(message.getUniqueId());
            request.setProperties(message.getProperties());
            request.setContent(message.getContent());
            // Taken from the clock rather than the message, so each send of the same message
            // carries its own time.
            request.setSentTime(System.currentTimeMillis());

            ProcessRest processRest = (ProcessRest) processNode;
            result = restService.post(processRest.getUrl(), request);
        } catch (Exception ex) {
            output.setTraceStatus(MessageTraceStatusEnum.REST_SENT_FAILED.getCode());

            String errorMess = "Failed to process rest request [" + ErrorUtil.getStackMsg(ex) + "]\n";
            log.error(errorMess);

            // No acknowledgement on this path; only a returned result leads to ackBatch.
            throw new ProcessException("Failed to process rest request", ex);
        }

        // Compares codes with equals on the OK code, so a null result code counts as a failure.
        if (Result.ResultCode.OK.getCode().equals(result.getCode())) {
            subMessageService.ackBatch(Arrays.asList(input.getReceipt()));

            output.setTraceStatus(MessageTraceStatusEnum.REST_SENT.getCode());
            log.info("Sent REST request");
        } else {
            // Acknowledged even on failure, as in the success branch; the thrown exception then
            // ends the flow.
            subMessageService.ackBatch(Arrays.asList(input.getReceipt()));

            output.setTraceStatus(MessageTraceStatusEnum.REST_PROCESSED_FAILED.getCode());
            String errorMess = "Failed to send REST request with error [" + result.getMessage() + "]\n";
            log.error(errorMess);

            throw new ProcessException(errorMess);
        }
    }

    @Override
    public boolean traceable() {
        return true;
    }
}
