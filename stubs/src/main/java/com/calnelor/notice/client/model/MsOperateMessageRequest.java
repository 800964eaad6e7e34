// Stand-in for com.calnelor.notice.client.model.MsOperateMessageRequest from the notice centre client jar: only the members PIM uses.
package com.calnelor.notice.client.model;

import lombok.Data;

@Data
public class MsOperateMessageRequest {
    private String appid;
    private String rid;
    private MsDoBase.DoTypeEnum doType;
    private Long groupId;
    private Long userId;
    private String operater;
    private String operaterid;
    private Integer messageType;
    private String messageTitle;
    private String messageContent;
    private String messageUrl;
}
