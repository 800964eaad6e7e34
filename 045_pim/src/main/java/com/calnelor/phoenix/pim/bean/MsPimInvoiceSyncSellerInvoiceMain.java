package com.calnelor.phoenix.pim.bean;


import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncSellerMain;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 销项推送的发票主信息：发票字段与 PIM 同步主信息同名（含销项发票 id），另有销项特有字段
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class MsPimInvoiceSyncSellerInvoiceMain extends MsPimInvoiceSyncSellerMain {
    private String pdfPath;
    private Long purchaserGroupId;
    private Long purchaserId;
    private Integer redFlag;
    private Integer saleListFileFlag;
    private Long salesbillId;
    private String salesbillNo;
    private String scanImageUrl;
}
