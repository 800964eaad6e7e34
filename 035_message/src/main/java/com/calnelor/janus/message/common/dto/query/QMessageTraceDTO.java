package com.calnelor.janus.message.common.dto.query;

import java.util.Date;
import java.util.List;
import lombok.Data;

/**
 * 消息追踪查询
 */
@Data
public class QMessageTraceDTO {

    private Long messageId;
    private String pubAppKey;
    private String subAppKey;
    private String pubCode;
    private Integer status;
    private String uniqueId;
    private String thirdMessageId;
    private List<Long> messageIds;
    private Date start;
    private Date end;
    private Integer fromIndex;
    private Integer limit;
}
