/*
 * Pairs one invoice header with its list of line items; Lombok generates accessors.
 */
package com.calnelor.janus.bridgehead.integration.dto;

import java.util.List;

import lombok.Data;

@Data
public class InvoiceDto {

    /**
     * 发票主表信息
     */
    private InvoiceMainDto invoiceMain;

    /**
     * 发票明细信息
     */
    private List<InvoiceDetailDto> invoiceDetails;

}
