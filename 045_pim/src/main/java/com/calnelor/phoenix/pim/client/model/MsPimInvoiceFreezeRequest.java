package com.calnelor.phoenix.pim.client.model;

import java.util.List;

import lombok.Data;

/**
 * 请求参数
 */
@Data
public class MsPimInvoiceFreezeRequest {

    private String freezeRemark;

    private Long freezeUserId;

    private String freezeUserName;

    private List<Long> invoiceIds;
}
