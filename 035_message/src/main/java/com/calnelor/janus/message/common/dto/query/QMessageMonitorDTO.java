package com.calnelor.janus.message.common.dto.query;

import java.util.Date;
import java.util.List;
import lombok.Data;

/**
 * 积压监控查询
 */
@Data
public class QMessageMonitorDTO {

    private Integer timeRegion;
    private String subAppKey;
    private String pubAppKey;
    private String pubCode;
    private List<String> subAppKeys;
    private Date startTime;
    private Date endTime;
}
