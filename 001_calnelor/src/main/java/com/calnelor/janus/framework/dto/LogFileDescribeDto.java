/*
 * Holds what is known about one log file: its full path, creation and last-modified times, a
 * change flag and a list of date-time strings; the four-argument constructor leaves changeFlag at
 * 0.
 */
package com.calnelor.janus.framework.dto;

import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class LogFileDescribeDto {
    private String logFileFullPath;
    private long creationTime;
    private long lastModifiedTime;
    private int changeFlag;
    private List<String> dateTimes;

    public LogFileDescribeDto(String logFileFullPath, long creationTime, long lastModifiedTime, List<String> dateTimes) {
        this.logFileFullPath = logFileFullPath;
        this.creationTime = creationTime;
        this.lastModifiedTime = lastModifiedTime;
        this.dateTimes = dateTimes;
    }
}
