// Stand-in for com.xforececlound.message.model.SmsSendRecordDTO (model of the external message-centre HTTP API): the record of one SMS send.
package com.xforececlound.message.model;

import lombok.Data;

@Data
public class SmsSendRecordDTO {

    private String outId;

    private String mobile;

    private String templateCode;

    private String status;
}
