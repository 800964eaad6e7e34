// Stand-in for com.xforececlound.message.model.EmailAuthCodeReq (model of the external message-centre HTTP API): an e-mail auth-code send request.
package com.xforececlound.message.model;

import lombok.Data;

@Data
public class EmailAuthCodeReq {

    private String outId;

    private Long appId;

    private Long tenantId;

    private String email;

    private String templateCode;

    private Integer expireTime;
}
