/*
 * Reusable ring-buffer slot pairing one task with its processing service.
 */
package com.calnelor.janus.commons.disruptor.bean;

import com.calnelor.janus.commons.disruptor.service.WorkService;

import lombok.Data;

@Data
public class TaskEvent<T> {
    private T task;

    private WorkService<T> workService;
}
