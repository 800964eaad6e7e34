package com.calnelor.janus.message.common.dto.query;

import java.util.Date;
import lombok.Data;

/**
 * 积压明细查询
 */
@Data
public class QMessageMonitorDetailsDTO {

    private String subAppKey;
    private String pubAppKey;
    private String pubCode;
    private Date startTime;
    private Date endTime;
}
