// Stand-in for com.xforececlound.message.model.SmsValidateReq (model of the external message-centre HTTP API): an SMS auth-code check.
package com.xforececlound.message.model;

import lombok.Data;

@Data
public class SmsValidateReq {

    private String outId;

    private String mobile;

    private String code;
}
