// Stand-in for com.xforececlound.message.model.EmailContentReq (model of the external message-centre HTTP API): an e-mail send request.
package com.xforececlound.message.model;

import java.util.List;
import java.util.Map;
import lombok.Data;

@Data
public class EmailContentReq {

    private String outId;

    private Long appId;

    private Long tenantId;

    private String subject;

    private String templateCode;

    private String content;

    private String senderName;

    private List<ReceiveObj> receiverList;

    private List<EmailAttachment> attachments;

    private Map<String,String> props;
}
