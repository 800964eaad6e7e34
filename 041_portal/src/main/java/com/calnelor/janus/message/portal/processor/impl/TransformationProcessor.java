/*
 * Rewrites a message's JSON content with a Jolt Shiftr spec loaded for the node's transformation
 * rule, and replaces the content with the shifted result. Any parse, lookup or transform error
 * becomes a ProcessException.
 */
package com.calnelor.janus.message.portal.processor.impl;

import com.alibaba.fastjson.JSON;
import com.bazaarvoice.jolt.JsonUtils;
import com.bazaarvoice.jolt.Shiftr;
import com.calnelor.janus.message.core.service.ITransRuleService;
import com.calnelor.janus.message.entity.Message;
import com.calnelor.janus.message.entity.ProcessNode;
import com.calnelor.janus.message.entity.ProcessTrans;
import com.calnelor.janus.message.portal.processor.AbstractMessageProcessable;
import com.calnelor.janus.message.portal.processor.exception.ProcessException;
import com.calnelor.janus.message.portal.processor.io.Input;
import com.calnelor.janus.message.portal.processor.io.Output;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class TransformationProcessor extends AbstractMessageProcessable {

    private static final Logger log = LoggerFactory.getLogger(TransformationProcessor.class);

    @Resource
    private ITransRuleService transRuleService;

    @Override
    protected void doProcess(ProcessNode processNode, Input input, Output output) {
        Message message = input.getMessage();
        String content = message.getContent();

        try {
            ProcessTrans processTrans = (ProcessTrans) processNode;
            //inputObj和spec这边数据格式统一为LinkedHashMap
            Object inputObj = JsonUtils.jsonToObject(content);
            // The spec is fetched and a new Shiftr is built for every message; an invalid spec
            // fails in the constructor below.
            Object spec = JsonUtils.jsonToObject(transRuleService.getRule(processTrans.getTransRuleId()));

            Shiftr shiftr = new Shiftr(spec);
            Object outputObj = shiftr.transform(inputObj);

            // The content is replaced only after the transform succeeds, so on failure the message
            // keeps its original content. Input paths the spec does not match are dropped, since
            // Shiftr copies only matched data.
            message.setContent(JsonUtils.toJsonString(outputObj));

            // Serialising the string again logs it quoted and escaped.
            log.info("Transformed message [{}]", JSON.toJSONString(message.getContent()));

        } catch (Exception ex) {
            throw new ProcessException("Failed to process transformation", ex);
        }
    }

    @Override
    public boolean traceable() {
        return false;
    }
}
