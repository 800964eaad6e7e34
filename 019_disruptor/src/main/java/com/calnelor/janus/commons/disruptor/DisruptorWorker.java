/*
 * Wraps a Disruptor whose worker pool spreads published tasks across handler threads. start must
 * run before addTask, because init builds the Disruptor and start stores the ring buffer that
 * addTask publishes to; create does both steps. close shuts the Disruptor down and is also marked
 * as a pre-destroy hook.
 */
package com.calnelor.janus.commons.disruptor;

import com.lmax.disruptor.BusySpinWaitStrategy;
import com.lmax.disruptor.EventFactory;
import com.lmax.disruptor.EventTranslator;
import com.lmax.disruptor.RingBuffer;
import com.lmax.disruptor.WaitStrategy;
import com.lmax.disruptor.WorkHandler;
import com.lmax.disruptor.dsl.Disruptor;
import com.lmax.disruptor.dsl.ProducerType;
import com.calnelor.janus.commons.disruptor.bean.TaskEvent;
import com.calnelor.janus.commons.disruptor.bean.TaskEventFactory;
import com.calnelor.janus.commons.disruptor.service.WorkService;
import com.calnelor.janus.commons.ext.concurrent.ExecutorHelper;

import javax.annotation.PreDestroy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DisruptorWorker {
    private static final Logger log = LoggerFactory.getLogger(DisruptorWorker.class);

    private int workers = 1;
    private WaitStrategy strategy;

    private Disruptor<TaskEvent> disruptor;
    private RingBuffer<TaskEvent> ringBuffer;

    public DisruptorWorker(int workers) {
        this.workers = workers;
    }

    public DisruptorWorker() {

    }

    public static DisruptorWorker create(int leftMoveWorkers) {
        DisruptorWorker disruptorWorker = new DisruptorWorker(leftMoveWorkers);
        disruptorWorker.start();
        return disruptorWorker;
    }

    private void init() {
        // The worker count is raised to at least four, so create(1) still builds four handlers;
        // larger values are kept.
        workers = workers < 4 ? 4 : workers;
        WorkHandler[] workHandlers = new WorkHandler[workers];

        EventFactory<TaskEvent> eventFactory = new TaskEventFactory();
        for (int i = 0; i < workers; i++) {
            workHandlers[i] = new DisruptorHandler();
        }
        if (strategy == null) {
            strategy = new BusySpinWaitStrategy();
        }
        // The ring buffer has 1024 slots, a power of two as Disruptor requires. SINGLE producer
        // type means tasks must be published from one thread at a time.
        disruptor = new Disruptor<TaskEvent>(eventFactory, 1024, ExecutorHelper.buildNameThreadFactory("datasource-worker", true), ProducerType.SINGLE, strategy);
        // In a worker pool, each event is claimed by exactly one handler rather than broadcast to
        // all of them.
        disruptor.handleEventsWithWorkerPool(workHandlers);
    }

    public void start() {
        init();
        // ringBuffer stays null until this line runs, so calling addTask before start fails.
        ringBuffer = disruptor.start();
    }

    @PreDestroy
    public void close() {
        if (disruptor != null) {
            disruptor.shutdown();
        }
        log.info("Close");
    }

    /**
     * Fills a pre-allocated slot with the task and its service instead of allocating a new event.
     * publishEvent waits while the buffer is full.
     */
    public <T> void addTask(final T t, final WorkService<T> workService) {
        ringBuffer.publishEvent(new EventTranslator<TaskEvent>() {
            @Override
            public void translateTo(TaskEvent event, long sequence) {
                event.setTask(t);
                event.setWorkService(workService);
            }
        });
    }

    public int getWorkers() {
        return workers;
    }

    /**
     * This only takes effect before start, since init reads workers once.
     */
    public void setWorkers(final int workers) {
        this.workers = workers;
    }
}
