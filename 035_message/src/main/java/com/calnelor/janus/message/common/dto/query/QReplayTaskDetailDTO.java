package com.calnelor.janus.message.common.dto.query;

import lombok.Data;

/**
 * 回放明细查询
 */
@Data
public class QReplayTaskDetailDTO {

    private String taskId;
}
