package com.calnelor.janus.message.common.dto.admin;

import lombok.Data;

/**
 * 邮件接收人查询
 */
@Data
public class ProcessEmailReceiverDTO {

    private String id;
    private String email;
    private String processEmailId;
    private String processSetId;
}
