// Stand-in for com.xforececlound.message.model.BaseStatus (model of the external message-centre HTTP API): the status every call of the message-centre HTTP API answers with.
package com.xforececlound.message.model;

import lombok.Data;

@Data
public class BaseStatus {

    private Integer code;

    private String desc;
}
