package com.calnelor.phoenix.pim.service;

import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncResponse;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceInRespEntity;

/**
 * 发票同步处理service的公共父类：各来源自行处理同步结果回复
 */
public abstract class PimSyncBaseService {

    /**
     * 处理同步结果回复（更新回复表状态）
     */
    public abstract boolean handleReply(PimInvoiceInRespEntity respEntity, String replyJson, boolean isMakeUp);

    /**
     * 发送同步结果回复消息
     */
    public abstract void sendReplyMsg(MsPimInvoiceSyncResponse syncResponse);
}
