/*
 * MyBatis-Plus entity for table t_thread_pool_monitor. Each row is one snapshot of a named thread
 * pool's sizes, taken on a given application and IP. The counters are Integer wrappers, so a
 * metric left unset is stored as null rather than zero.
 */
package com.calnelor.janus.message.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * 线程池监控
 */
@ApiModel(value = "ThreadPoolMonitor对象", description = "线程池监控")
@Getter
@Setter
@ToString
@EqualsAndHashCode
@TableName(value = "t_thread_pool_monitor")
public class ThreadPoolMonitor implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * IdType.AUTO leaves the key to the database's auto-increment, so id stays null until the row
     * is inserted.
     */
    @ApiModelProperty("主键")
    @TableId(value = "id", type = IdType.AUTO)
    private Long id;

    @ApiModelProperty("应用名称")
    private String appName;

    @ApiModelProperty("ip")
    private String ip;

    @ApiModelProperty("线程池名称")
    private String threadPoolName;

    @ApiModelProperty("核心线程数")
    private Integer coreSize;

    @ApiModelProperty("同时存在的最大线程数")
    private Integer largestSize;

    @ApiModelProperty("最大线程数")
    private Integer maxSize;

    @ApiModelProperty("活动的线程数")
    private Integer activeSize;

    @ApiModelProperty("当前线程数量")
    private Integer threadCount;

    @ApiModelProperty("队列大小")
    private Integer queueSize;

    @ApiModelProperty("剩余队列大小")
    private Integer remainingCapacity;

    /**
     * Only creation metadata is kept, with no modifier fields, and the time is a LocalDateTime
     * rather than the Date used by TempFeedbackMessage.
     */
    @ApiModelProperty("创建人")
    private String creator;

    @ApiModelProperty("创建时间")
    private LocalDateTime createdTime;
}
