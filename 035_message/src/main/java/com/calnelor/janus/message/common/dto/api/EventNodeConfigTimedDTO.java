/*
 * Holds a cron expression for a timed node and derives from it the next moment the node fires,
 * falling back to a stored timestamp.
 */
package com.calnelor.janus.message.common.dto.api;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lombok.Data;

import org.springframework.scheduling.support.CronSequenceGenerator;

@Data
public class EventNodeConfigTimedDTO implements Serializable {

    @ApiModelProperty("cron 表达式")
    private String cron;

    @JsonIgnoreProperties(ignoreUnknown = true)
    private long nextExecuteTime;

    /**
     * The stored value is returned only when the cron is null or Spring's CronSequenceGenerator
     * rejects it with IllegalArgumentException. Otherwise the next match after the current time is
     * computed afresh on each call, in epoch milliseconds, using the default time zone, and the
     * stored field is ignored.
     */
    public long getNextExecuteTime() {
        if (getCron() == null) {
            return nextExecuteTime;
        }
        CronSequenceGenerator cronSequenceGenerator;
        try {
            cronSequenceGenerator = new CronSequenceGenerator(getCron());
        } catch (IllegalArgumentException e) {
            return nextExecuteTime;
        }
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        List<String> nextTimes = new ArrayList<>(20);

        Date nextTimePoint = cronSequenceGenerator.next(new Date());
        return nextTimePoint.getTime();
    }

}
