// Stand-in for com.calnelor.notice.client.model.MsOperateMessageResponse from the notice centre client jar: only the members PIM uses.
package com.calnelor.notice.client.model;

import lombok.Data;

@Data
public class MsOperateMessageResponse {
    private Integer code;
    private String message;
}
