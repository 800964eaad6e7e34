package com.calnelor.phoenix.pim.client.model;

import lombok.Data;

/**
 * 请求参数
 */
@Data
public class MsAddInvoiceInfoRequest {

    private String billAmount;

    private Long billId;

    private String invoiceCode;

    private Long invoiceId;

    private String invoiceNo;

    private String occupationAmount;

    private Integer operationType;

    private String residueOccupationAmount;

    private MsUserInfo userInfo;
}
