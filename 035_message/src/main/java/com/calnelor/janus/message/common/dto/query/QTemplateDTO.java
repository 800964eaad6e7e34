/*
 * Carries the criteria for querying message templates: application id, name, channel, code, title,
 * content, apply remark and review status, with Swagger annotations labelling each field for API
 * documentation.
 */
package com.calnelor.janus.message.common.dto.query;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/**
 * Lombok generates getters, setters, equals, hashCode and toString for every field; all fields are
 * reference types, so any criterion never set stays null.
 */
@Data
public class QTemplateDTO {

    /**
     * appid
     */
    @ApiModelProperty(value = "appId")
    private String appId;

    /**
     * 模板名称
     */
    @ApiModelProperty(value = "模板名称")
    private String name;

    /**
     * 渠道 sms：短信；email：邮件；announcement：公告；notice：通知
     */
    @ApiModelProperty(value = "渠道 sms：短信；email：邮件；announcement：公告；notice：通知")
    private String channel;

    /**
     * 模板代码
     */
    @ApiModelProperty(value = "模板代码")
    private String templateCode;

    /**
     * 模板标题
     */
    @ApiModelProperty(value = "模板标题")
    private String templateTitle;

    /**
     * 模板内容
     */
    @ApiModelProperty(value = "模板内容")
    private String templateContent;

    /**
     * 申请备注
     */
    @ApiModelProperty(value = "申请备注")
    private String applyRemark;

    /**
     * 模板状态：0：待审核；1：审核通过；2：审核不通过；10：阿里云待审核；11：阿里云审核通过；12：阿里云审核不通过
     */
    @ApiModelProperty(value = "模板状态：0：待审核；1：审核通过；2：审核不通过；10：阿里云待审核；11：阿里云审核通过；12：阿里云审核不通过")
    private Integer templateStatus;

}
