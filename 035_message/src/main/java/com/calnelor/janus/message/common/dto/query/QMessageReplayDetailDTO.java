package com.calnelor.janus.message.common.dto.query;

import lombok.Data;

/**
 * 回放明细查询
 */
@Data
public class QMessageReplayDetailDTO {

    private String taskId;
    private Long page;
    private Long pageSize;
    private Long start;
}
