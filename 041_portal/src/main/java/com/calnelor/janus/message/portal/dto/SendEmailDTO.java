package com.calnelor.janus.message.portal.dto;

import java.util.List;
import java.util.Map;

import javax.validation.constraints.NotEmpty;
import javax.validation.constraints.NotNull;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/**
 * 发送邮件请求
 */
@Data
public class SendEmailDTO {

    @ApiModelProperty("业务单号")
    private String businessNo;

    @ApiModelProperty("追踪ID")
    private String traceId;

    @ApiModelProperty("应用ID")
    @NotNull
    private Long appId;

    @ApiModelProperty("邮件主题")
    private String subject;

    @ApiModelProperty("邮件模板代码")
    private String templateCode;

    @ApiModelProperty("邮件内容")
    private String content;

    @ApiModelProperty("发件人名称")
    private String senderName;

    @ApiModelProperty("收件人邮箱")
    @NotEmpty
    private List<String> emails;

    @ApiModelProperty("模板参数")
    private Map<String, String> props;

    @ApiModelProperty("附件")
    private List<Attachment> attachments;

    @Data
    public static class Attachment {
        private String displayName;
        private String fileUrl;
    }
}
