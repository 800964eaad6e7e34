// Stand-in for com.xforececlound.message.model.SmsValidateResp (model of the external message-centre HTTP API): the answer to an auth-code check.
package com.xforececlound.message.model;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class SmsValidateResp extends BaseStatus {

    private Boolean valid;
}
