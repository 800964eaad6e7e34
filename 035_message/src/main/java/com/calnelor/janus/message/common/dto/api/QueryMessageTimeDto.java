/*
 * Describes a one-day message statistics query for a subscriber key and publisher code, and
 * derives minute-precision start and end strings from the day.
 */
package com.calnelor.janus.message.common.dto.api;

import com.calnelor.janus.message.common.utils.DateTimeUtils;

import io.swagger.annotations.ApiModelProperty;

import java.util.Date;

import lombok.Data;

@Data
public class QueryMessageTimeDto
{


    @ApiModelProperty(value = "订阅appKey")
    private String subAppKey;

    private String pubCode ;


    @ApiModelProperty(value = "统计日期yyyy-MM-dd")
    private String timeYmd;

    /**
     * 时间分类
     */
    private String timeCategory="1";

    /**
     * Parses timeYmd as a bare day, so the start is that day at 00:00, written as yyyy-MM-dd
     * HH:mm.
     */
    public String getStartTime(){
        Date parse = DateTimeUtils.parse(timeYmd, "yyyy-MM-dd");
        return DateTimeUtils.format(parse , "yyyy-MM-dd HH:mm");

    }

    /**
     * Appends 23:59:59 before parsing; because the output drops seconds, the end reads 23:59 on
     * that day.
     */
    public String getEndTime() {
        Date parse = DateTimeUtils.parseDateTime(timeYmd + " 23:59:59");
        return DateTimeUtils.format(parse , "yyyy-MM-dd HH:mm");
    }




    /**
     * 以小时为统计单位
     */
    public final static String TIMECATEGORY_HH="1";
    /**
     * Defaults to "1" via timeCategory; this is the only other value defined.
     */
    public final static String TIMECATEGORY_TENMINU="2";



}
