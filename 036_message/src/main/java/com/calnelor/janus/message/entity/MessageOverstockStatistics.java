/*
 * Maps one row of t_message_overstock_statistics through MyBatis-Plus. Each row holds push, pull
 * and ack quantities side by side for one publish code and subscriber within one time slot. Lombok
 * generates the accessors and a field-wise equals and hashCode.
 */
package com.calnelor.janus.message.entity;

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
 * 消息积压情况统计表
 *
 * @Description: 消息积压情况统计表
 */
@Data
@EqualsAndHashCode
@NoArgsConstructor
@TableName("t_message_overstock_statistics")
@ApiModel(value = "MessageOverstockStatistics对象", description = "消息积压情况统计表")
public class MessageOverstockStatistics implements Serializable, Cloneable{
	private static final long serialVersionUID = -7078273964801409342L;

    @TableId
    @ApiModelProperty(value = "ID")
    private String id;

    @ApiModelProperty(value = "发布编码（全局唯一） 只能是英文、数字、短横线（-）、下划线（_）")
    private String pubCode;

    @ApiModelProperty(value = "生产者appKey ")
    private String pubAppKey;

    @ApiModelProperty(value = "订阅appKey")
    private String subAppKey;

    /**
     * pushQuantity, pullQuantity and ackQuantity line up with the push, pull and ack values of the
     * record entity's quantityType; as Integer wrappers, each stays null until set.
     */
    @ApiModelProperty(value = "数量")
    private Integer pushQuantity;

    @ApiModelProperty(value = "数量")
    private Integer pullQuantity;

    @ApiModelProperty(value = "数量")
    private Integer ackQuantity;

    /**
     * The slot is held as a formatted string rather than a Date, so its value depends on the
     * caller producing exactly the stated minute pattern.
     */
    @ApiModelProperty(value = "统计时间 格式 yyyy-mm-dd HH:MM")
    private String statisticsRegion;

    @ApiModelProperty(value = "创建时间")
    private Date createdTime;

}
