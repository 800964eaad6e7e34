/*
 * A snapshot of one named thread pool's sizes, counts and queue figures, for monitoring output.
 */
package com.calnelor.janus.message.common.dto;

import lombok.Data;

/**
 * Every figure is an Integer, so any value left unset stays null instead of reading as 0.
 */
@Data
public class ThreadPoolMonitorDTO {

    /**
     * 线程池名称
     */
    private String threadPoolName;

    /**
     * 核心线程数
     */
    private Integer coreSize;

    /**
     * 最大同时线程数
     */
    private Integer largestSize;

    /**
     * 最大线程数
     */
    private Integer maxSize;

    /**
     * 活跃线程数
     */
    private Integer activeSize;

    /**
     * 线程计数
     */
    private Integer threadCount;

    /**
     * 待处理队列
     */
    private Integer queueSize;

    /**
     * 队列剩余容量
     */
    private Integer remainingCapacity;

}
