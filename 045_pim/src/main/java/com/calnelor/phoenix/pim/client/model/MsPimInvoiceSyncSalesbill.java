package com.calnelor.phoenix.pim.client.model;

import lombok.Data;

/**
 * 数据对象
 */
@Data
public class MsPimInvoiceSyncSalesbill {

    /**
     * Wraps one SalesBillMain; the seller sync requests carry a list of these wrappers.
     */
    private SalesBillMain salesBillMain;

    /**
     * Static nested, so JSON mappers can create it without an outer instance.
     */
    @Data
    public static class SalesBillMain {

        private Long salesbillId;

        private String salesbillNo;
    }
}
