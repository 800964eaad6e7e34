// Stand-in for com.xforececlound.message.model.EmailTemplateReq (model of the external message-centre HTTP API): an e-mail template save request.
package com.xforececlound.message.model;

import lombok.Data;

@Data
public class EmailTemplateReq {

    private Long appId;

    private String templateCode;

    private String templateName;

    private Integer templateType;

    private String subject;

    private String content;
}
