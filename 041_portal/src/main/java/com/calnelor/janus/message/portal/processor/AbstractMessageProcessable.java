/*
 * Wraps each processor step with timing, logging, error containment and optional tracing. A
 * subclass supplies doProcess, and process calls it. Any exception becomes a logged error plus a
 * flow-done flag on the Output, so later nodes are skipped. For traceable processors it then
 * stores a trace row built from the message and the trace status the subclass left on the Output.
 * setApplicationContext must be called before process, because the trace handler is looked up
 * through that context.
 */
package com.calnelor.janus.message.portal.processor;

import com.calnelor.apollo.utils.ErrorUtil;
import com.calnelor.janus.message.entity.MessageTrace;
import com.calnelor.janus.message.entity.ProcessNode;
import com.calnelor.janus.message.portal.handler.MessageTraceInsertHandler;
import com.calnelor.janus.message.portal.processor.exception.ProcessException;
import com.calnelor.janus.message.portal.processor.io.Input;
import com.calnelor.janus.message.portal.processor.io.Output;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.util.StopWatch;

abstract public class AbstractMessageProcessable implements Processable {

    private static final Logger log = LoggerFactory.getLogger(AbstractMessageProcessable.class);

    private ApplicationContext applicationContext;

    @Override
    public void process(ProcessNode processNode, Input input, Output output) {
        log.info("Processing by {}", getName());
        StopWatch stopWatch = new StopWatch();
        stopWatch.start();

        try {
            // Exceptions are not rethrown; the caller only learns of a failure through
            // output.isFlowDone().
            doProcess(processNode, input, output);
        } catch (ProcessException ex) {
            String errorMess = "Found process error by [" + getClass().getSimpleName() + "] with message ID ["
                    + input.getMessage().getId() + "] error[" + ErrorUtil.getStackMsg(ex) + "]\n";
            log.error(errorMess);

            output.setFlowDone(true);
        } catch (Exception ex) {
            String errorMess = "Found exception with message ID [" + input.getMessage().getId() + "] error["
                    + ErrorUtil.getStackMsg(ex) + "]\n";
            log.error(errorMess);

            output.setFlowDone(true);
        } finally {
            // Runs on failure too, so a status the subclass set just before throwing is the one
            // recorded.
            if (traceable()) {
                MessageTrace messageTrace = MessageTrace.createMessageTrace(input.getMessage(), input.getSubAppKey(),
                        output.getTraceStatus());
                getMessageTraceHandler().add(messageTrace);
            }
        }

        stopWatch.stop();
        // Runs after the finally block, so if storing the trace throws, no elapsed time is
        // recorded.
        output.getElapsed().put(getName(), stopWatch.getTotalTimeMillis());

        log.info("Processed by {}", getName());
    }

    @Override
    public String getName() {
        // For example, EmailProcessor gives "emailProcessor", which matches the bean name
        // ProcessFlow derives from a node type.
        return StringUtils.uncapitalize(this.getClass().getSimpleName());
    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) {
        this.applicationContext = applicationContext;
    }

    abstract protected void doProcess(ProcessNode processNode, Input input, Output output);

    private MessageTraceInsertHandler getMessageTraceHandler() {
        String beanName = StringUtils.uncapitalize(MessageTraceInsertHandler.class.getSimpleName());

        return applicationContext.getBean(beanName, MessageTraceInsertHandler.class);
    }
}
