package com.calnelor.janus.message.entity;

import com.baomidou.mybatisplus.annotation.TableName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 微信模板消息发送记录
 */
@TableName("t_wx_template_msg_log")
@ApiModel(value="WxTemplateMsgLog对象", description="微信模板消息发送记录")
@Data
@EqualsAndHashCode(callSuper = true)
public class WxTemplateMsgLog extends BaseEntity {

    private static final long serialVersionUID = 1L;

    @ApiModelProperty(value = "公众号appid")
    private String appid;
}
