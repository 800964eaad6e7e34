// Stand-in for com.xforececlound.message.model.ReceiveObj (model of the external message-centre HTTP API): one e-mail receiver.
package com.xforececlound.message.model;

import lombok.Data;

@Data
public class ReceiveObj {

    private String receiver;

    private AddressType receiverType;
}
