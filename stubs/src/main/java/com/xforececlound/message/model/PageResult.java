// Stand-in for com.xforececlound.message.model.PageResult (model of the external message-centre HTTP API): a page of results of the message-centre HTTP API.
package com.xforececlound.message.model;

import java.util.List;
import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class PageResult<T> extends BaseStatus {

    private List<T> content;

    private Long total;
}
