/*
 * Worker-pool consumer that passes each event's task to the service stored in that same event.
 */
package com.calnelor.janus.commons.disruptor;

import com.lmax.disruptor.WorkHandler;
import com.calnelor.janus.commons.disruptor.bean.TaskEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DisruptorHandler implements WorkHandler<TaskEvent> {

    private final static Logger log = LoggerFactory.getLogger(DisruptorHandler.class);

    @Override
    public void onEvent(TaskEvent event) throws Exception {
        try {
            event.getWorkService().process(event.getTask());
        } catch (Exception e) {
            // The exception is logged and not rethrown, so one failing task does not stop this
            // handler.
            log.error("task process error", e);
        }
    }

}
