/*
 * Describes one tag of a message tag rule. It links the tag to a rule and an API, and tagType
 * tells how the tag's value is read.
 */
package com.calnelor.janus.message.common.dto.api;

import io.swagger.annotations.ApiModelProperty;

import java.util.List;

import lombok.Data;

@Data
public class TagDetailDTO {
    private String id;

    @ApiModelProperty(value = "规则ID")
    private String ruleId;

    @ApiModelProperty(value = "apiId")
    private String apiId;

    @ApiModelProperty(value = "消息对应的tag key")
    private String tagKey;

    @ApiModelProperty(value = "标签名称 或 属性节点")
    private String tagName;

    @ApiModelProperty(value = "标签类型 1：属性；2：枚举；3：值；4：属性日期格式")
    private Integer tagType;

    @ApiModelProperty(value = "日期时间类型的表达式如：yyyy-MM-dd mm:HH:ss")
    private String dateTimePattern;


    /**
     * Used when tagType is 2, the enum type. The field has package access, but Lombok still adds
     * public accessors.
     */
    @ApiModelProperty(value = "tagType为枚举的时候")
    List<MsgTagRuleTagSonDTO> vals;
}
