/*
 * Groups one seller invoice header with its detail lines and relation records; Lombok's @Data
 * generates the accessors.
 */
package com.calnelor.janus.bridgehead.integration.model;

import java.util.List;

import lombok.Data;

/**
 * 销项发票dto
 *
 *
 */
@Data
public class InvoiceSellerDto {

    private TSellerInvoice invoiceMain;
    private List<TSellerInvoiceDetail> invoiceDetails;
    private List<Relation> relationList;
}
