/*
 * Holds one invoice's header data as a mutable bean: seller and purchaser identity, dates, number,
 * code, type, status and linked bill numbers, with accessors, equals, hashCode and toString
 * generated by Lombok's @Data.
 */
package com.calnelor.janus.bridgehead.integration.dto;

import lombok.Data;

@Data
public class InvoiceMainDto {
    /** 销方税号 */
    private String sellerTaxNo;
    /** 销方名称 */
    private String sellerName;
    /** 购方税号 */
    private String purchaserTaxNo;
    /** 购方名称 */
    private String purchaserName;
    /** 发票时间 */
    private String periodDate;
    /** 纸票开据日期 */
    private String paperDrewDate;
    /** 发票号码 */
    private String invoiceNo;
    /** 发票代码 */
    private String invoiceCode;
    /** 发票类型 */
    private String invoiceType;

    /** 发票状态 */
    private Integer status;

    /** 销售单号 */
    private String salesbillNo;
    /** 上游系统 */
    private String systemOrig;
    /** 备注 */
    private String remark;
    /** 结算单号 */
    private String settlementNo;

    /**
     * Twelve free-form string slots carried as they are; this class gives them no meaning or
     * format.
     */
    private String ext1;
    private String ext2;
    private String ext3;
    private String ext4;
    private String ext5;
    private String ext6;
    private String ext7;
    private String ext8;
    private String ext9;
    private String ext10;
    private String ext11;
    private String ext12;

}
