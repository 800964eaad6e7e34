/*
 * Request data for turning a publication's backup MQ cluster on or off, identified by environment,
 * app key and publication code; Lombok generates accessors, equality and toString.
 */
package com.calnelor.janus.message.common.dto.admin;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@ToString
@EqualsAndHashCode
public class EnablePubBackUpMqClusterDto {

    @ApiModelProperty(value = "环境dev test fat sit demo prod 等")
    private String env;

    @ApiModelProperty(value = "AppKey")
    private String appKey;

    @ApiModelProperty(value = "发布编码（全局唯一） 只能是英文、数字、短横线（-）、下划线（_）")
    private String pubCode;

    /**
     * The same flag as text, "0" or "1", while enabled carries it as a Boolean.
     */
    @ApiModelProperty(value = "是否启用灾备:0否,1是")
    private String backupMqClusterEnabled;

    @ApiModelProperty(value = "是否启用灾备:0否,1是")
    private Boolean enabled;
}
