/*
 * Carries one enum entry of a tag rule: its code and the matching value.
 */
package com.calnelor.janus.message.common.dto.api;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class MsgTagRuleTagSonDTO {
    @ApiModelProperty(value = "标签为枚举的code")
    private String tagCode;

    @ApiModelProperty(value = "标签为枚举的code_val")
    private String tagCodeVal;
}
