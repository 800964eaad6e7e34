/*
 * Spring configuration providing one already-started DisruptorWorker bean, sized from a property
 * and closed when the context shuts down.
 */
package com.calnelor.janus.commons.disruptor.config;

import com.calnelor.janus.commons.disruptor.DisruptorWorker;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class DisruptorConfig {
    private static final Logger log = LoggerFactory.getLogger(DisruptorConfig.class);

    /**
     * Defaults to 1 when the property is unset, and the worker then raises it to four.
     */
    @Value("${disruptor.workernum:1}")
    private int workernum;

    @Bean(destroyMethod = "close")
    public DisruptorWorker disruptorWorker() {
        log.info("disruptor线程数：{}", workernum);
        return DisruptorWorker.create(workernum);
    }
}
