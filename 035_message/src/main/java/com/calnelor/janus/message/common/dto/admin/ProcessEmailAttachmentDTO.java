package com.calnelor.janus.message.common.dto.admin;

import lombok.Data;

/**
 * 邮件附件查询
 */
@Data
public class ProcessEmailAttachmentDTO {

    private String id;
    private String processEmailId;
    private String processSetId;
}
