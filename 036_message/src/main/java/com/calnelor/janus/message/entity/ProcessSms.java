/*
 * Persistent settings for one SMS-sending step of a process set, stored in t_process_sms and
 * reported as an SMS node. A step is built from its admin DTO by copying properties, and
 * getTempParams turns the JSON map of extraction rules into an ordered list with one rule per
 * template placeholder.
 */
package com.calnelor.janus.message.entity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.calnelor.janus.message.common.dto.admin.ProcessSmsDTO;
import com.calnelor.janus.message.common.enums.NodeTypeEnum;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;

/**
 * <p>
 * 消息短信处理
 * </p>
 *
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("t_process_sms")
@ApiModel(value = "ProcessSms对象", description = "消息短信处理")
public class ProcessSms extends BaseEntity implements ProcessNode {

    private static final long serialVersionUID = 1L;

    /**
     * Column names in t_process_sms for the processSetId, name and templateCode fields.
     */
    public static final String COL_PROCESS_SET_ID = "process_set_id";
    public static final String COL_NAME = "name";
    public static final String COL_TEMPLATE_CODE = "template_code";

    /**
     * Values held in type: "0" marks a verification-code message and "1" a notice.
     */
    public static final String TYPE_VERIFICATION_CODE = "0";
    public static final String TYPE_NOTICE = "1";

    @ApiModelProperty("处理集ID")
    private String processSetId;

    @ApiModelProperty("消息处理名称")
    private String name;

    @ApiModelProperty("处理顺序(数值越小优先级越高)")
    private Integer processSeq;

    @ApiModelProperty("短信模版代码")
    private String templateCode;

    @ApiModelProperty("已作废")
    private String templateParamJson;

    @ApiModelProperty(value = "JSON格式的模板参数值提取规则，参数值顺序必须保持与模版内出现的顺序一致",
            example = "{\"code\": \"$.properties.code\"}")
    private String templateParamExtractRuleJson;

    /**
     * Not a table column; when it holds entries, getTempParams returns it instead of parsing the
     * rule JSON.
     */
    @TableField(exist = false)
    private List<String> tempParams;

    @ApiModelProperty("短信内容")
    private String content;

    @ApiModelProperty("短信签名")
    private String signature;

    @ApiModelProperty("手机号提取规则")
    private String mobileExtractRule;

    @ApiModelProperty("短信类型(0:验证码，1:短信通知)")
    private String type;

    /**
     * Primitive, so it reads 0 rather than null when never set.
     */
    @ApiModelProperty("验证码过期时间(单位:分)")
    private int codeExpiredTime;

    @ApiModelProperty("备注")
    private String remark;

    /**
     * Not a table column, so it is neither loaded from nor saved to t_process_sms.
     */
    @ApiModelProperty("接收者手机号")
    @TableField(exist = false)
    private String mobiles;

    @Override
    public String getNodeType() {
        return NodeTypeEnum.SMS.getCode();
    }

    /**
     * Otherwise parses the rule JSON into a LinkedHashMap, which keeps key order, and returns the
     * values in that order. For {"code": "$.properties.code"} the result is ["$.properties.code"].
     * The parsed list is not stored back, so each call parses again.
     */
    public List<String> getTempParams() {
        if (CollectionUtils.isNotEmpty(this.tempParams)) {
            return this.tempParams;
        }
        // Null or zero-length rules give an empty, immutable list, but a whitespace-only string
        // still goes to the parser.
        if (StringUtils.isEmpty(this.templateParamExtractRuleJson)) {
            return Collections.emptyList();
        }

        TypeReference<LinkedHashMap<String, String>> typeRef = new TypeReference<LinkedHashMap<String, String>>() {

        };
        LinkedHashMap<String, String> paramMap = JSON.parseObject(this.templateParamExtractRuleJson, typeRef);
        List<String> templateParams = new ArrayList<>();
        for (Map.Entry<String, String> entry : paramMap.entrySet()) {
            templateParams.add(entry.getValue());
        }
        return templateParams;
    }

    /**
     * Copies each same-named, type-compatible property from the DTO; anything the DTO does not
     * carry keeps its default.
     */
    public static ProcessSms of(ProcessSmsDTO dto) {
        ProcessSms domain = new ProcessSms();
        BeanUtils.copyProperties(dto, domain);
        return domain;
    }

}
