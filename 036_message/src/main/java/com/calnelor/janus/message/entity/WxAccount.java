package com.calnelor.janus.message.entity;

import com.baomidou.mybatisplus.annotation.TableName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 公众号账号
 */
@TableName("t_wx_account")
@ApiModel(value="WxAccount对象", description="公众号账号")
@Data
@EqualsAndHashCode(callSuper = true)
public class WxAccount extends BaseEntity {

    private static final long serialVersionUID = 1L;

    @ApiModelProperty(value = "公众号appid")
    private String appid;
}
