// Stand-in for com.xforececlound.message.model.AuthCodeResp (model of the external message-centre HTTP API): the answer to an auth-code send.
package com.xforececlound.message.model;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class AuthCodeResp extends BaseStatus {

    private String outId;
}
