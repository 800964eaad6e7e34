package com.calnelor.phoenix.pim.repository.model;

import com.calnelor.xplatdata.base.BaseEntity;
import java.math.BigDecimal;
import java.util.Date;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 表 pim_invoice_item
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class PimInvoiceItemEntity extends BaseEntity {
    private BigDecimal amountWithTax;
    private BigDecimal amountWithoutTax;
    private String cargoCode;
    private String cargoName;
    private Integer complianceStatus;
    private Date createTime;
    private Long createUserId;
    private String createUserName;
    private Integer discountFlag;
    private BigDecimal discountRate;
    private BigDecimal discountTax;
    private BigDecimal discountWithTax;
    private BigDecimal discountWithoutTax;
    private String goodsErpNo;
    private String goodsNoVer;
    private String goodsTaxNo;
    private String invoiceCode;
    private Long invoiceId;
    private String invoiceNo;
    private String itemSpec;
    private String plateNumber;
    private Integer priceMethod;
    private BigDecimal quantity;
    private String quantityUnit;
    private BigDecimal taxAmount;
    private BigDecimal taxDedunction;
    private String taxItem;
    private String taxPreContent;
    private String taxPreFlag;
    private String taxRate;
    private Integer taxRateType;
    private String tollEndDate;
    private String tollStartDate;
    private BigDecimal unitPrice;
    private Date updateTime;
    private Long updateUserId;
    private String updateUserName;
    private String vehicleType;
    private Long complianceBatchId;
}
