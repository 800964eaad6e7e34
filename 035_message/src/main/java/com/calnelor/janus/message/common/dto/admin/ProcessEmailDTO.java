package com.calnelor.janus.message.common.dto.admin;

import lombok.Data;

/**
 * 邮件处理查询
 */
@Data
public class ProcessEmailDTO {

    private String id;
    private String name;
    private String processSetId;
    private String senderName;
    private String templateCode;
}
