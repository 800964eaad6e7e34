package com.calnelor.janus.message.common.dto.admin;

import lombok.Data;

/**
 * 短信处理查询
 */
@Data
public class ProcessSmsDTO {

    private String id;
    private String name;
    private String processSetId;
    private String templateCode;
}
