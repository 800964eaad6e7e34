/*
 * Maps one row of t_need_pull_message: a message held until a subscriber pulls it. Each row links
 * a publish code, the publisher and subscriber app keys, a numeric message id and the JSON
 * content. Lombok generates accessors, toString, equals and hashCode over every field, and the
 * class is Serializable.
 */
package com.calnelor.janus.message.entity;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.io.Serializable;
import java.util.Date;

/**
 * <p>
 * 待消费消息待拉取表
 * </p>
 *
 */
@Getter
@Setter
@ToString
@EqualsAndHashCode
@TableName("t_need_pull_message")
@ApiModel(value="NeedPullMessage对象", description="待消费消息待拉取表")
public class NeedPullMessage implements Serializable, Cloneable {

    private static final long serialVersionUID=1L;

    /**
     * MyBatis-Plus treats this String as the primary key, while messageId and thirdPartyId are
     * separate identifiers.
     */
    @TableId
    @ApiModelProperty("ID")
    private String id;

    @ApiModelProperty("创建者")
    private String creator;

    @ApiModelProperty("创建时间")
    private Date createdTime;

    @ApiModelProperty("更新者")
    private String modifier;

    @ApiModelProperty("更新时间")
    private Date modifiedTime;

    @ApiModelProperty("发布CODE")
    private String pubCode;

    @ApiModelProperty("生产者appKey ")
    private String pubAppKey;

    @ApiModelProperty("订阅appKey")
    private String subAppKey;

    @ApiModelProperty("消息id")
    private Long messageId;

    @ApiModelProperty("消息内容")
    private String jsonStr;

    @ApiModelProperty("第三方消息ID")
    private String thirdPartyId;
}
