// Stand-in for com.xforececlound.message.model.EmailTemplateDTO (model of the external message-centre HTTP API): an e-mail template.
package com.xforececlound.message.model;

import lombok.Data;

@Data
public class EmailTemplateDTO {

    private Long id;

    private Long appId;

    private String templateCode;

    private String templateName;

    private Integer templateType;

    private String subject;

    private String content;
}
