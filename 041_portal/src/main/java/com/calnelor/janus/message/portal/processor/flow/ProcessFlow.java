/*
 * Runs a message through the ordered nodes registered for a flow ID. Each node's type is turned
 * into a bean name, and the matching Processable is fetched from the Spring context. That
 * processor runs with one shared Input and Output, and the walk continues until the nodes run out
 * or a processor marks the flow done. Node lists live in a static map filled by saveFlowNodes,
 * which must run for the flow ID before process.
 */
package com.calnelor.janus.message.portal.processor.flow;

import com.calnelor.janus.message.entity.Message;
import com.calnelor.janus.message.entity.ProcessNode;
import com.calnelor.janus.message.portal.processor.Processable;
import com.calnelor.janus.message.portal.processor.io.Input;
import com.calnelor.janus.message.portal.processor.io.Output;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

public class ProcessFlow {

    private static final Logger log = LoggerFactory.getLogger(ProcessFlow.class);

    private static final Pattern UNDERLINE_PATTERN     = Pattern.compile("_(\\w)");
    /**
     * Shared by every instance; saveFlowNodes replaces the whole list for an ID.
     */
    private static final Map<String, List<ProcessNode>> FLOW_ID_2_NODES = new ConcurrentHashMap<>();

    private final ApplicationContext applicationContext;
    private final String flowId;
    /**
     * Index of the next node; it is never reset, so each instance walks its flow only once.
     */
    private int pos = 0;

    public ProcessFlow(ApplicationContext applicationContext, String flowId) {
        this.applicationContext = applicationContext;
        this.flowId = flowId;
    }

    public Output process(final Message message, String subAppKey, String receipt) {
        Output output = new Output();

        Input input = new Input();
        input.setMessage(message);
        input.setSubAppKey(subAppKey);
        input.setReceipt(receipt);

        doProcess(input, output);

        return output;
    }

    private void doProcess(Input input, Output output) {
        List<ProcessNode> processNodes = FLOW_ID_2_NODES.get(flowId);
        // Throws NullPointerException when no nodes were saved for this flow ID.
        Objects.requireNonNull(processNodes);
        if (pos < processNodes.size()) {
            String processorName = getProcessorName(processNodes);

            Processable processor = applicationContext.getBean(processorName, Processable.class);
            processor.setApplicationContext(applicationContext);

            processor.process(processNodes.get(pos), input, output);

            pos++;

            if (continueToProcess(output)) {
                // Recurses once per node, so the call depth grows with the flow length.
                doProcess(input, output);
            }
        }

        output.setInput(input);
    }

    private String getProcessorName(List<ProcessNode> processNodes) {
        String camelCases = underline2CamelCases(processNodes.get(pos).getNodeType());

        // For example, node type "REST_API" becomes "restApi", then "restApiProcessor".
        return camelCases.concat("Processor");
    }

    private String underline2CamelCases(String str) {
        str = str.toLowerCase();
        Matcher matcher = UNDERLINE_PATTERN.matcher(str);
        StringBuffer sb = new StringBuffer();

        while(matcher.find()) {
            matcher.appendReplacement(sb, matcher.group(1).toUpperCase());
        }
        matcher.appendTail(sb);

        return sb.toString();
    }

    private boolean continueToProcess(final Output output) {
        return !output.isFlowDone();
    }

    public static synchronized void saveFlowNodes(String flowId, List<ProcessNode> nodes) {
        FLOW_ID_2_NODES.put(flowId, nodes);
    }
}
