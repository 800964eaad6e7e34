package com.calnelor.phoenix.pim.client.model;

import java.util.List;

import lombok.Data;

/**
 * 请求参数
 */
@Data
public class MsPimInvoiceSyncRecognizeRequest {

    private MsPimBillSyncRecognizeMain billsMain;

    private List<MsPimInvoiceSyncAttachImage> invoiceAttachImages;

    private List<MsPimInvoiceSyncDetail> invoiceDetails;

    private MsPimInvoiceSyncRecognizeMain invoiceMain;

    private Long msgId;

    private Integer reqFrom;

    public MsPimInvoiceSyncRecognizeRequest msgId(Long msgId) {
        this.msgId = msgId;
        return this;
    }

    public MsPimInvoiceSyncRecognizeRequest reqFrom(Integer reqFrom) {
        this.reqFrom = reqFrom;
        return this;
    }
}
