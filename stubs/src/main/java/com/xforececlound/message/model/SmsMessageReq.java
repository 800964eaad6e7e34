// Stand-in for com.xforececlound.message.model.SmsMessageReq (model of the external message-centre HTTP API): an SMS send request.
package com.xforececlound.message.model;

import lombok.Data;

@Data
public class SmsMessageReq {

    private String outId;

    private Long appId;

    private Long tenantId;

    private String mobile;

    private String signName;

    private String templateCode;

    private String templateParamJson;
}
