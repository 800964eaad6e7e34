package com.calnelor.phoenix.pim.bean;

import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainEntity;

import lombok.Data;

@Data
public class PimSyncOpType {
    private PimInvoiceMainEntity invoiceEntity;
    private Long opInvoiceId;
    private Integer opType;
}
