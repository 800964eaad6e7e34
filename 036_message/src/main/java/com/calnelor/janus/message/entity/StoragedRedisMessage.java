/*
 * Holds a message that waits in Redis to be consumed, mirrored as a row of
 * t_storaged_redis_message keyed by a string id. Each row records its publication code, producer
 * and subscriber appKeys, message id, JSON body and its own audit fields.
 */
package com.calnelor.janus.message.entity;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * The class extends Object directly, so equality rests only on its own fields, audit times
 * included. Two copies that differ only in modifiedTime are therefore unequal.
 */
@TableName("t_storaged_redis_message")
@ApiModel(value = "StoragedRedisMessage对象", description = "暂存redis的待消费消息表")
@Data
@EqualsAndHashCode(callSuper = false)
public class StoragedRedisMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 主键
     */
    @TableId
    @ApiModelProperty("主键")
    private String id;

    /**
     * 发布CODE
     */
    @ApiModelProperty("发布CODE")
    private String pubCode;

    /**
     * 生产者appKey 
     */
    @ApiModelProperty("生产者appKey ")
    private String pubAppKey;
    
    /**
     * 
     * 订阅appKey
     * 
     **/
    @ApiModelProperty("订阅appKey")
    private String subAppKey;

    /**
     * 消息id
     */
    @ApiModelProperty("消息id")
    private Long messageId;

    /**
     * 消息内容
     */
    @ApiModelProperty("消息内容")
    private String jsonStr;

    /**
     * 创建人
     */
    @ApiModelProperty("创建人")
    private String creator;

    /**
     * 创建时间
     */
    @ApiModelProperty("创建时间")
    private Date createdTime;

    /**
     * 更新人
     */
    @ApiModelProperty("更新人")
    private String modifier;

    /**
     * 更新时间
     */
    @ApiModelProperty("更新时间")
    private Date modifiedTime;

}
