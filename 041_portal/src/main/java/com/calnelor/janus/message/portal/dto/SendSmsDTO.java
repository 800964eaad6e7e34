package com.calnelor.janus.message.portal.dto;

import java.util.Map;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/**
 * 发送短信请求
 */
@Data
public class SendSmsDTO {

    @ApiModelProperty("业务单号")
    private String businessNo;

    @ApiModelProperty("追踪ID")
    private String traceId;

    @ApiModelProperty("租户ID")
    private Long tenantId;

    @ApiModelProperty("应用ID")
    @NotNull
    private Long appId;

    @ApiModelProperty("手机号码")
    @NotBlank
    private String mobile;

    @ApiModelProperty("短信模板代码")
    @NotBlank
    private String templateCode;

    @ApiModelProperty("短信签名")
    private String signature;

    @ApiModelProperty("模板参数")
    private Map<String, String> props;
}
