package com.calnelor.janus.message.entity;

import com.baomidou.mybatisplus.annotation.TableName;

import io.swagger.annotations.ApiModel;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 微信消息模板
 */
@TableName("t_wx_msg_template")
@ApiModel(value="WxMsgTemplate对象", description="微信消息模板")
@Data
@EqualsAndHashCode(callSuper = true)
public class WxMsgTemplate extends BaseEntity {

    private static final long serialVersionUID = 1L;
}
