package com.calnelor.janus.message.common.dto.admin;

import java.util.Date;
import lombok.Data;

/**
 * 消息查询
 */
@Data
public class QueryMessageDTO {

    private Long messageId;
    private Date createdTime;
}
