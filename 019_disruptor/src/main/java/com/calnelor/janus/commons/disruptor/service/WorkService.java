/*
 * Callback supplied with each task; a pool thread calls process once per published task.
 */
package com.calnelor.janus.commons.disruptor.service;

public interface WorkService<T> {

    void process(T t);

}
