/*
 * Defines the email-sending node of a process set, stored as a row of t_process_email, and reports
 * its node type as the EMAIL code. Most fields are columns, while tempParams, emails and
 * attachments exist only on the object. getTempParams turns the JSON extraction rule into an
 * ordered list of value paths, and of builds an entity from the admin DTO.
 */
package com.calnelor.janus.message.entity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.parser.Feature;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.calnelor.janus.message.common.dto.admin.ProcessEmailDTO;
import com.calnelor.janus.message.common.enums.NodeTypeEnum;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;

/** <p>
 * 消息邮件处理
 * </p>*/
@Data
@EqualsAndHashCode(callSuper = true)
@NoArgsConstructor
@TableName("t_process_email")
@ApiModel(value="ProcessEmail对象", description="消息邮件处理")
public class ProcessEmail extends BaseEntity implements ProcessNode{

    private static final long serialVersionUID=1L;

    /**
     * 处理集ID
     */
    public static final String COL_PROCESS_SET_ID = "process_set_id";

    /**
     * 消息处理名称
     */
    public static final String COL_NAME = "name";

    /**
     * 模版代码
     */
    public static final String COL_TEMPLATE_CODE = "template_code";

    /**
     * 发送人
     */
    public static final String SENDER_NAME = "sender_name";

    @ApiModelProperty(value = "处理集ID")
    private String processSetId;

    @ApiModelProperty(value = "消息处理名称")
    private String name;

    @ApiModelProperty(value = "处理顺序(数值越小优先级越高)")
    private Integer processSeq;

    @ApiModelProperty(value = "模版代码")
    private String templateCode;

    /**
     * 已作废使用templateParamExtractRuleJson替换
     */
    @ApiModelProperty(value = "已作废")
    private String templateParamJson;

    @ApiModelProperty(value = "发送人")
    private String senderName;

    @ApiModelProperty(value = "主题")
    private String subject;

    @ApiModelProperty(value = "短信内容")
    private String content;

    @ApiModelProperty(value = "收件人邮箱提取规则，多个邮箱使用分号分割")
    private String emailsExtractRule;

    /**
     * Only this object's values are used by getTempParams, so the example yields the list
     * ["$.properties.app"].
     */
    @ApiModelProperty(value = "JSON格式的模板参数值提取规则", example = "{\"app\": \"$.properties.app\"}")
    private String templateParamExtractRuleJson;

    /**
     * Not a column; a non-empty list set here takes priority over the list derived from
     * templateParamExtractRuleJson.
     */
    @TableField(exist = false)
    private List<String> tempParams;

    @ApiModelProperty(value = "备注")
    private String remark;

    /**
     * Not a column, so this value is not persisted.
     */
    @ApiModelProperty(value = "接收者邮箱")
    @TableField(exist = false)
    private String emails;
    /**
     * Not a column, so these attachments are not persisted.
     */
    @ApiModelProperty(value = "邮件附件")
    @TableField(exist = false)
    private List<ProcessEmailAttachment> attachments;

    @Override
    public String getNodeType() {
        return NodeTypeEnum.EMAIL.getCode();
    }

    /**
     * 获取模版参数列表
     */
    public List<String> getTempParams(){
        // The derived list is never stored back, so each call with an empty tempParams parses the
        // JSON again.
        if(CollectionUtils.isNotEmpty(tempParams)){
            return tempParams;
        }
        if(StringUtils.isEmpty(templateParamExtractRuleJson)){
            return Collections.emptyList();
        }
        // A LinkedHashMap keeps the JSON key order, so the returned list follows the order in
        // which the rules were written.
        TypeReference<LinkedHashMap<String,String>> typeRef = new TypeReference<LinkedHashMap<String,String>>() {};
        HashMap<String, String> paramMap = JSON.parseObject(templateParamExtractRuleJson, typeRef, new Feature[]{});
        List<String> templateParams = new ArrayList<>();
        for(Map.Entry<String, String> entry:paramMap.entrySet()){
            // Keys are dropped and only the extraction paths are kept, in key order.
            templateParams.add(entry.getValue());
        }
        return templateParams;
    }

    public static ProcessEmail of(ProcessEmailDTO dto){
        ProcessEmail domain = new ProcessEmail();
        // Copies the properties whose names and types match on both sides; properties the DTO
        // lacks keep their default values.
        BeanUtils.copyProperties(dto, domain);
        return domain;
    }
}
