/*
 * Holds the request to replay one published message. The message is found by publisher app key,
 * publish code and message ID, and a subscriber app key may narrow the replay. The blank and null
 * checks act only when Bean Validation runs on this object.
 */
package com.calnelor.janus.message.common.dto.admin;

import com.fasterxml.jackson.annotation.JsonFormat;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.Date;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

import lombok.Data;

@Data
public class SingleMessageReplayTaskAddDTO implements Serializable {

    private static final long serialVersionUID = -6254916844879724402L;

    @ApiModelProperty("pubAppKey")
    @NotBlank(message = "pubAppKey不能为空")
    private String pubAppKey;

    @ApiModelProperty("pubCode")
    @NotBlank(message = "pubCode不能为空")
    private String pubCode;

    @ApiModelProperty("messageId")
    @NotBlank(message = "messageId不能为空")
    private String messageId;

    @ApiModelProperty("subAppKey")
    private String subAppKey;

    /**
     * Jackson reads and writes this date as text in the pattern below, not as a numeric timestamp,
     * so input in any other layout fails to parse.
     */
    @NotNull(message = "创建时间不能为空")
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd HH:mm:ss")
    private Date createdTime;

    @ApiModelProperty("replayTaskType")
    private String replayTaskType;

    private String creator;
}
