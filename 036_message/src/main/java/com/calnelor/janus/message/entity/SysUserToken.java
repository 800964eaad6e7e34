package com.calnelor.janus.message.entity;

import com.baomidou.mybatisplus.annotation.TableName;

import io.swagger.annotations.ApiModel;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 系统用户Token
 */
@TableName("t_sys_user_token")
@ApiModel(value="SysUserToken对象", description="系统用户Token")
@Data
@EqualsAndHashCode(callSuper = true)
public class SysUserToken extends BaseEntity {

    private static final long serialVersionUID = 1L;
}
