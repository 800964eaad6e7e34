package com.calnelor.janus.message.common.dto.query;

import java.util.Date;
import lombok.Data;

/**
 * 消息查询
 */
@Data
public class QMessageDTO {

    private Long messageId;
    private String pubAppKey;
    private String pubCode;
    private String uniqueId;
    private Integer isPlayMessage;
    private String sourceMessageId;
    private Date start;
    private Date end;
}
