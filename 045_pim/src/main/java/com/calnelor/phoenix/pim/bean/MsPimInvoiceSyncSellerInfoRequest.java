package com.calnelor.phoenix.pim.bean;

import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncSalesbill;
import java.util.List;

import lombok.Data;

/**
 * 销方发票同步消息（发票主信息、明细、业务单）
 */
@Data
public class MsPimInvoiceSyncSellerInfoRequest {
    private Long msgId;
    private Integer reqFrom;
    private MsPimInvoiceSyncSellerInvoiceMain invoiceMain;
    private List<InvoiceDetail> invoiceDetails;
    private List<SalesBill> salesBills;

    @Data
    public static class InvoiceDetail {
        private String cargoName;
        private String cargoCode;
        private String itemSpec;
        private String quantityUnit;
        private String quantity;
        private String unitPrice;
        private String amountWithoutTax;
        private String taxRate;
        private String taxAmount;
        private String amountWithTax;
        private String goodsTaxNo;
        //是否享受优惠政策
        private String taxPre;
        //优惠政策内容
        private String taxPreCon;
        //零税率标识
        private String zeroTax;
    }

    @Data
    public static class SalesBill {
        private MsPimInvoiceSyncSalesbill.SalesBillMain salesBillMain;
    }
}
