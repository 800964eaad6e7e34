/*
 * Counting record mapped to t_message_consumer_count, holding how many messages one subscriber app
 * consumed for one publisher app and pub code over one period.
 */
package com.calnelor.janus.message.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * <p>
 * 消息消费者统计数量
 * </p>
 *
 */
@Data
@TableName("t_message_consumer_count")
@ApiModel(value="MessageConsumerCount对象", description="消息消费者统计数量表")
public class MessageConsumerCount implements Serializable {

    private static final long serialVersionUID = 1L;

    @ApiModelProperty("主键")
    @TableId(value = "id", type = IdType.AUTO)
    private Long id;

    @ApiModelProperty("sub的appKey")
    private String subAppKey;

    @ApiModelProperty("pub的appKey")
    private String pubAppKey;

    @ApiModelProperty("pubCode")
    private String pubCode;

    @ApiModelProperty("数量")
    private Integer count;

    @ApiModelProperty("创建时间")
    private Date createdTime;

    /**
     * Codes 1, 2 and 3 mean day, month and year; only the day code has a named constant below.
     */
    @ApiModelProperty("统计维度： 1日， 2月， 3年")
    private Integer dimension;

    @ApiModelProperty("统计范围")
    private String statisticalScope;

    /**日统计*/
    public static final int DIMENSION_DAY = 1;
}
