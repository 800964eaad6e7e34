// Stand-in for com.xforececlound.message.model.SmsCodeReq (model of the external message-centre HTTP API): an SMS auth-code send request.
package com.xforececlound.message.model;

import lombok.Data;

@Data
public class SmsCodeReq {

    private String outId;

    private Long appId;

    private Long tenantId;

    private String mobile;

    private String signName;

    private String templateCode;

    private Integer expireTime;
}
