/*
 * Describes one request to subscribe a single subscriber app key to a list of publish codes from
 * one publisher app key. The primitive enable flag is false unless set. The required markers feed
 * only the API docs, because no validation annotation enforces them.
 */
package com.calnelor.janus.message.common.dto.admin;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class SubTagAddDto implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 生产者的APP_KEY
     */
    @ApiModelProperty(value = "生产者的APP_KEY", required = true)
    private String pubAppKey;

    /**
     * 发布CODE
     */
    @ApiModelProperty(value = "发布CODE", required = true)
    private List<String> pubCodes;

    /**
     * 订阅者的APP_KEY
     */
    @ApiModelProperty(value = "订阅者的APP_KEY", required = true)
    private String subAppKey;

    /**
     * 是否启用
     */
    private boolean enable;

    private String creator;
}
