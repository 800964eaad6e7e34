/*
 * Holds a node's delay as an amount plus a unit code, and converts the pair into milliseconds.
 */
package com.calnelor.janus.message.common.dto.api;

import com.calnelor.janus.message.common.enums.TimeTypeEnum;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

import lombok.Data;

import org.apache.commons.lang3.StringUtils;

/**
 * 事件延时DTO
 */
@Data
public class EventNodeConfigDelayDTO implements Serializable {
    @ApiModelProperty(value = "延时时间")
    private Integer delayTime;

    @ApiModelProperty(value = "延时类型：HOUR、MINUTE、SECOND")
    private String timeType;

    /**
     * Missing values are written back into the object itself before converting: a null delay
     * becomes 10 and an empty unit becomes SECOND, so a bare instance yields 10000. Any unit other
     * than MINUTE or HOUR counts as seconds; for example, 5 with MINUTE gives 1000*60*5 = 300000.
     */
    public long getMillisecond() {
        if (delayTime == null) {
            delayTime = 10;
        }
        if (StringUtils.isEmpty(timeType)) {
            timeType = TimeTypeEnum.SECOND.getCode();
        }

        long multiple = 1000;
        if (TimeTypeEnum.MINUTE.getCode().equals(timeType)) {
            multiple = multiple * 60;
        }
        if (TimeTypeEnum.HOUR.getCode().equals(timeType)) {
            multiple = multiple * 60 * 60;
        }
        return multiple * delayTime;
    }

}
