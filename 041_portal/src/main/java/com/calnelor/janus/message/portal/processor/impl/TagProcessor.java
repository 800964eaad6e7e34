/*
 * Adds tags to a message's properties for a tag-rule node. It loads the rule's filters and tags,
 * hands them to a Shooter, runs it over the message content and merges the returned name-value map
 * into the message properties. Failures inside the try are logged with their stack text and
 * rethrown as ProcessException, and the message content itself is never changed.
 */
package com.calnelor.janus.message.portal.processor.impl;

import com.alibaba.fastjson.JSON;
import com.jayway.jsonpath.JsonPath;
import com.calnelor.apollo.utils.ErrorUtil;
import com.calnelor.janus.message.core.service.ITagDetailService;
import com.calnelor.janus.message.core.service.ITagFilterService;
import com.calnelor.janus.message.entity.Message;
import com.calnelor.janus.message.entity.ProcessNode;
import com.calnelor.janus.message.entity.ProcessTag;
import com.calnelor.janus.message.portal.processor.AbstractMessageProcessable;
import com.calnelor.janus.message.portal.processor.exception.ProcessException;
import com.calnelor.janus.message.portal.processor.io.Input;
import com.calnelor.janus.message.portal.processor.io.Output;
import com.calnelor.janus.shooter.core.Shooter;
import com.calnelor.janus.shooter.core.entity.ShooterTarget;
import com.calnelor.janus.shooter.core.entity.TagFilter;
import com.calnelor.janus.shooter.core.entity.TagRuleTag;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections.MapUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class TagProcessor extends AbstractMessageProcessable {
    private static final Logger log = LoggerFactory.getLogger(TagProcessor.class);

    @Resource
    private ITagFilterService tagFilterService;
    @Resource
    private ITagDetailService tagDetailService;

    @Override
    protected void doProcess(ProcessNode processNode, Input input, Output output) {
        Message message = input.getMessage();
        //取出processor配置（必需先做配置）
        ProcessTag processTag = (ProcessTag) processNode;

        // Both lookups use the same tag rule id from the node; they run outside the try, so their
        // exceptions are neither logged nor wrapped here.
        List<TagFilter> filters = tagFilterService.getTagFilters(processTag.getTagRuleId());
        List<TagRuleTag> tags = tagDetailService.getTagRuleTags(processTag.getTagRuleId());

        ShooterTarget target = new ShooterTarget();
        target.setFilters(filters);
        target.setTags(tags);

        Map<String, String> addTags;

        try {
            Shooter shooter = new Shooter(target, "");
            // The content is parsed and serialised again by fastjson before JsonPath parses it, so
            // the Shooter reads a normalised JSON string; content that is not valid JSON fails at
            // this step.
            String content = JSON.toJSONString(JSON.parseObject(message.getContent(), Object.class));
            addTags = shooter.shoot(JsonPath.parse(content));

            if (MapUtils.isNotEmpty(addTags)) {
                // putAll overwrites any existing property with the same name; an empty or null
                // result leaves the properties untouched.
                message.getProperties().putAll(addTags);
            }

        } catch (Exception ex) {
            String errorMess = "[Failed to generate tag [" + ErrorUtil.getStackMsg(ex) + "]\n";
            log.error(errorMess);
            throw new ProcessException("Failed to generate tag", ex);
        }
    }

    @Override
    public boolean traceable() {
        return false;
    }
}
