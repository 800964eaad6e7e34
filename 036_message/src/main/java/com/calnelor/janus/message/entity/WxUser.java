package com.calnelor.janus.message.entity;

import com.baomidou.mybatisplus.annotation.TableName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 微信用户
 */
@TableName("t_wx_user")
@ApiModel(value="WxUser对象", description="微信用户")
@Data
@EqualsAndHashCode(callSuper = true)
public class WxUser extends BaseEntity {

    private static final long serialVersionUID = 1L;

    @ApiModelProperty(value = "用户openid")
    private String openid;
}
