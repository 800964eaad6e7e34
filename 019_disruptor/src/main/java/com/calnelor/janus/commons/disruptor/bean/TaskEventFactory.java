/*
 * Builds the empty events that Disruptor uses to pre-fill every ring-buffer slot.
 */
package com.calnelor.janus.commons.disruptor.bean;

import com.lmax.disruptor.EventFactory;

public class TaskEventFactory implements EventFactory<TaskEvent> {
    @Override
    public TaskEvent newInstance() {
        return new TaskEvent();
    }
}
