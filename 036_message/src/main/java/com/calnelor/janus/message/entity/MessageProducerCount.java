/*
 * Maps one row of t_message_producer_count through MyBatis-Plus. Each row stores a count for a
 * producer appKey under one pubCode over a day, month or year period. Lombok supplies the
 * accessors and a field-wise equals and hashCode.
 */
package com.calnelor.janus.message.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

import java.io.Serializable;
import java.util.Date;

/**
 * 消息生产者统计数量表
 * 
 */
@Data
@EqualsAndHashCode
@NoArgsConstructor
@TableName("t_message_producer_count")
@ApiModel(value = "MessageProducerCount对象", description = "消息生产者统计数量表")
public class MessageProducerCount implements Serializable {
	private static final long serialVersionUID = 1L;

    /**
     * IdType.AUTO leaves key generation to the database's auto-increment, so id is null on a new
     * object until an insert assigns it.
     */
    @ApiModelProperty(value = "主键")
    @TableId(value = "id", type = IdType.AUTO)
    private Long id;

    @ApiModelProperty(value = "pub的appKey")
    private String pubAppKey;

    @ApiModelProperty(value = "pubCode")
    private String pubCode;

    @ApiModelProperty(value = "数量")
    private Integer count;

    @ApiModelProperty(value = "创建时间")
    private Date createdTime;

    /**
     * The code decides how statisticalScope is read: the dimension names the period length, and
     * the scope string names the concrete period.
     */
    @ApiModelProperty(value = "统计维度： 1日， 2月， 3年")
    private Integer dimension;

    @ApiModelProperty(value = "统计范围")
    private String statisticalScope;
    
}
