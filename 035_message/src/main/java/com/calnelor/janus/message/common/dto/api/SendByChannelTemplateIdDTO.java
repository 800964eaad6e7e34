/*
 * Request body carrying message content, a channel code and subscriber contacts for a send call;
 * Lombok @Data generates its accessors.
 */
package com.calnelor.janus.message.common.dto.api;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;

import javax.validation.constraints.NotNull;

import lombok.Data;

@ApiModel(value = "根据渠道模板发送的消息")
@Data
public class SendByChannelTemplateIdDTO extends BaseRequestDTO{

    @ApiModelProperty(value = "渠道代码", required = true, example = "sms")
    private String channelCode;

    @ApiModelProperty(value = "消息内容，格式为字符串", required = true)
    @NotNull
    private String content;

    @ApiModelProperty(value = "订阅者联系方式，如：手机号、用户ID、邮箱等", required = true, example = "subscriber@mail.example")
    private List<String> subscribers;

}
