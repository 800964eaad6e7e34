// Stand-in for com.xforececlound.message.model.EmailAttachment (model of the external message-centre HTTP API): an e-mail attachment given by URL.
package com.xforececlound.message.model;

import lombok.Data;

@Data
public class EmailAttachment {

    private String displayName;

    private String fileUrl;
}
