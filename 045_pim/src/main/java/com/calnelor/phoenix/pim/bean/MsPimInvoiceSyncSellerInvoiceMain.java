package com.calnelor.phoenix.pim.bean;


import lombok.Data;

@Data
public class MsPimInvoiceSyncSellerInvoiceMain {
    private String invoiceCode;
    private String invoiceNo;
    private String pdfPath;
    private Long purchaserGroupId;
    private Long purchaserId;
    private String purchaserTaxNo;
    private Integer redFlag;
    private String remark;
    private Integer saleListFileFlag;
    private Long salesbillId;
    private String salesbillNo;
    private String scanImageUrl;
    private String sellerTaxNo;
    private Integer status;
}
