/*
 * Carries the list of receipt handles a caller submits to be marked.
 */
package com.calnelor.janus.message.portal.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;

import javax.validation.constraints.NotEmpty;

import lombok.Data;

/**
 * 消息回执标注DTO
 */
@Data
@ApiModel("回执标记")
public class ReceiptHandleDTO {

    @ApiModelProperty(value = "回执标记列表", required = true)
    @NotEmpty
    private List<String> receiptHandles;
}
