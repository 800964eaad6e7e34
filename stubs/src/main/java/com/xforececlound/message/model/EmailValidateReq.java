// Stand-in for com.xforececlound.message.model.EmailValidateReq (model of the external message-centre HTTP API): an e-mail auth-code check.
package com.xforececlound.message.model;

import lombok.Data;

@Data
public class EmailValidateReq {

    private String outId;

    private String email;

    private String code;
}
