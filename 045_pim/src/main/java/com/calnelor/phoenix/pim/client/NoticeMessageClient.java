package com.calnelor.phoenix.pim.client;

import com.calnelor.notice.client.model.MsOperateMessageRequest;
import com.calnelor.notice.client.model.MsOperateMessageResponse;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * 消息中心客户端, 地址: pim.client.notice-url
 */
@Component
public class NoticeMessageClient {

    private final PimRemoteClient remote;

    @Value("${pim.client.notice-url}")
    private String url;

    public NoticeMessageClient(PimRemoteClient remote) {
        this.remote = remote;
    }

    public MsOperateMessageResponse operateMessage(MsOperateMessageRequest request) {
        return remote.post(url + "/message", request, MsOperateMessageResponse.class);
    }
}
