// Stand-in for com.xforececlound.message.model.DefaultResponse (model of the external message-centre HTTP API): an answer of the message-centre HTTP API carrying a result.
package com.xforececlound.message.model;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class DefaultResponse<T> extends BaseStatus {

    private T result;
}
