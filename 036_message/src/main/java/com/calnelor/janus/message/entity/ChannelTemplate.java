package com.calnelor.janus.message.entity;

import com.baomidou.mybatisplus.annotation.TableName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 渠道模板
 */
@TableName("t_channel_template")
@ApiModel(value="ChannelTemplate对象", description="渠道模板")
@Data
@EqualsAndHashCode(callSuper = true)
public class ChannelTemplate extends BaseEntity {

    private static final long serialVersionUID = 1L;

    @ApiModelProperty(value = "应用ID")
    private String appId;
}
