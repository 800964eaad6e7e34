package com.calnelor.phoenix.pim.client.model;

import lombok.Data;

/**
 * 数据对象
 */
@Data
public class MsPublicBillInvoice {

    private String occupationAmount;

    private Long invoiceId;

    private String occupationTaxAmount;

    private String residueOccupationAmount;
}
