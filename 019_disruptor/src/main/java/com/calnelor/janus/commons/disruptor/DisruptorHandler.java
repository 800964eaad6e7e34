package com.calnelor.janus.commons.disruptor;

import com.lmax.disruptor.WorkHandler;
import com.calnelor.janus.commons.disruptor.bean.TaskEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DisruptorHandler implements WorkHandler<TaskEvent> {

    private final static Logger log = LoggerFactory.getLogger(DisruptorHandler.class);

    @Override
    public void onEvent(TaskEvent event) throws Exception {
        event.getWorkService().process(event.getTask());
    }

}
