/*
 * Decides whether a message continues through its flow by matching it against the tag filters of
 * the node's filter rule. The message is turned into JSON and checked by a Shooter built around
 * those filters. A failing check marks the flow done so no later node runs, while a passing check
 * leaves the Output unchanged. Filtering writes no trace row.
 */
package com.calnelor.janus.message.portal.processor.impl;

import com.jayway.jsonpath.JsonPath;
import com.calnelor.janus.message.core.service.IFilterRuleDetailService;
import com.calnelor.janus.message.core.utils.XMessageUtils;
import com.calnelor.janus.message.entity.Message;
import com.calnelor.janus.message.entity.ProcessFilter;
import com.calnelor.janus.message.entity.ProcessNode;
import com.calnelor.janus.message.portal.processor.AbstractMessageProcessable;
import com.calnelor.janus.message.portal.processor.exception.ProcessException;
import com.calnelor.janus.message.portal.processor.io.Input;
import com.calnelor.janus.message.portal.processor.io.Output;
import com.calnelor.janus.shooter.core.Shooter;
import com.calnelor.janus.shooter.core.entity.ShooterTarget;
import com.calnelor.janus.shooter.core.entity.TagFilter;

import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class FilterProcessor extends AbstractMessageProcessable {

    private static final Logger log = LoggerFactory.getLogger(FilterProcessor.class);

    @Resource
    private IFilterRuleDetailService filterRuleDetailService;

    @Override
    protected void doProcess(ProcessNode processNode, Input input, Output output) {
        Message message = input.getMessage();
        ProcessFilter processFilter = (ProcessFilter) processNode;

        List<TagFilter> filters = filterRuleDetailService.getFilterRuleDetails(processFilter.getFilterRuleId());
        // A missing or empty rule set is an error, not a pass; the base class logs it and still
        // ends the flow.
        if (CollectionUtils.isEmpty(filters)) {
            throw new ProcessException("No filter rules!");
        }

        String msgStr = XMessageUtils.convertPathJsonString(message);
        // Only the flow-done flag is set; no trace status is recorded for a rejected message.
        if (!filter(msgStr, filters)) {
            output.setFlowDone(true);
        }
    }

    private boolean filter(String jsonText, List<TagFilter> filters) {
        ShooterTarget target = new ShooterTarget();
        target.setFilters(filters);
        Shooter shooter = new Shooter(target, "");

        return shooter.filter(JsonPath.parse(jsonText));
    }

    @Override
    public boolean traceable() {
        return false;
    }
}
