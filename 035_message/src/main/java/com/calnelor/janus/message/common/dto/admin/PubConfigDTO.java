/*
 * Carries a publication's settings for admin calls: primary MQ cluster and topic, an optional
 * backup pair, a per-second request limit, the message source and required attribute names, with
 * Lombok @Data supplying accessors, equals, hashCode and toString.
 */
package com.calnelor.janus.message.common.dto.admin;

import com.baomidou.mybatisplus.annotation.TableName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;

import javax.validation.constraints.NotNull;

import lombok.Data;

/**
 * <p>
 * 业务表
 * </p>
 *
 */
@Data
@TableName("t_pub")
@ApiModel(value="Pub对象", description="业务表")
public class PubConfigDTO {

    private static final long serialVersionUID = 1L;

    @ApiModelProperty(value = "主键",required = true)
    private String id;

    @ApiModelProperty("MQ集群(主)")
    @NotNull(message = "不能为空")
    private String mqClusterCode;

    @ApiModelProperty("Topic或队列(主)")
    @NotNull(message = "不能为空")
    private String topicName;

    @ApiModelProperty("MQ集群类型(主)")
    private String mqType;

    @ApiModelProperty("MQ集群(备)")
    private String mqClusterCodeB;

    @ApiModelProperty("Topic或队列(备)")
    private String topicNameB;

    @ApiModelProperty("MQ集群类型(备)")
    private String mqTypeB;

    @ApiModelProperty("每秒允许的请求次数")
    private Long permitsPerSecond;


    @ApiModelProperty("消息来源")
    @NotNull(message = "不能为空")
    private String messageSource;

    @ApiModelProperty("必填属性")
    private List<String> attrNames;

    private String modifier;

}
