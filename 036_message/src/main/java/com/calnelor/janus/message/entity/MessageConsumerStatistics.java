/*
 * Maps rows of table t_message_consumer_statistics, each a count tied to a subscriber app key, a
 * publisher app key and a pubCode, with a creation time; Lombok's @Data generates the accessors,
 * equals, hashCode and toString.
 */
package com.calnelor.janus.message.entity;

import com.baomidou.mybatisplus.annotation.TableName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
@TableName("t_message_consumer_statistics")
@ApiModel(value = "MessageConsumerStatistics对象", description = "消息消费者统计")
public class MessageConsumerStatistics implements Serializable {

    private static final long serialVersionUID = 1L;

    @ApiModelProperty("主键")
    private Long id;

    @ApiModelProperty("sub的appKey")
    private String subAppKey;

    @ApiModelProperty("pub的appKey")
    private String pubAppKey;

    @ApiModelProperty("pubCode")
    private String pubCode;

    /**
     * Boxed Integer, so an unset count stays null rather than 0.
     */
    @ApiModelProperty("数量")
    private Integer count;

    @ApiModelProperty("创建时间")
    private Date createdTime;


}
