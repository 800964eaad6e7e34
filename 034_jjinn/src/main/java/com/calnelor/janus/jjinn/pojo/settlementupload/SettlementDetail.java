/*
 * Holds one line item of a settlement upload: item identifiers and descriptions, quantity, unit
 * price, tax rate, amounts with and without tax, and deduction, discount and zero-tax fields.
 * Quantity, prices, rate and amounts are BigDecimal, while the deduction amounts and discount
 * fields are kept as strings. The class does no arithmetic, so the relation given in the
 * amountWithTax comment holds only if callers supply consistent values.
 */
package com.calnelor.janus.jjinn.pojo.settlementupload;

import java.math.BigDecimal;

import lombok.Data;

/**
 * Lombok generates getters, setters, equals, hashCode and toString over every field, and the
 * implicit no-argument constructor leaves all fields null until set. equals compares BigDecimal
 * fields with BigDecimal.equals, which is scale-sensitive, so a quantity of 1.0 and one of 1.00
 * make two otherwise identical details unequal.
 */
@Data
public class SettlementDetail {
    /**
     * 项目编码(是)
     */
    private String itemSpec;
    /**
     * 项目描述(是)
     */
    private String commFmlyDesc;
    /**
     * 项目编码(是)
     */
    private String goodsTaxNo;
    /**
     * 项目名称(是)
     */
    private String itemCode;
    /**
     * 结算単位(是)
     */
    private String quantityUnit;
    /**
     * 结算方式(是)
     */
    private String settlementMethod;
    /**
     * 购方扣除项目(是)( 退款、违约金、违约保证金、扣补差价、等扣除项目)
     */
    private String deductions;
    /**
     * 结帐期间(是)
     */
    private String acctPeriod;
    /**
     * 类别描述(否)
     */
    private String categoryDesc;
    /**
     * 自定义项目名称(否)
     */
    private String itemName;
    /**
     * 
     * 税收优惠政策(否)(含税：0 不含税：1)
     */
    private String taxPreCon;
    /**
     * 折扣方式1(否)
     */
    private String discountWithoutTax;
    /**
     * 扣除金额(是)(该值与零税有关，如果零税为0则需填充该值，如果零税为空则本列不填值)
     */
    private String taxDedunction;
    /**
     * 承运方式(否)
     */
    private String transportMethod;
    /**
     * 结算单价
     */
    private BigDecimal unitPrice;
    /**
     * 不含税结算金额
     */
    private BigDecimal amountWithoutTax;
    /**
     * 折扣方式2(否)
     */
    private String discountWithTax;
    /**
     * 结算明细单号(否)
     */
    private String settlementItemNo;
    /**
     * 计价方式(否)
     */
    private String priceMethod;
    /**
     * 结算数量(是)(负数货物行数量输负数)
     */
    private BigDecimal quantity;
    /**
     * 购销清单编码(否)
     */
    private String contractDetailNo;
    /**
     * 零税率标识(否)
     */
    private String zeroTax;
    /**
     * 版本(否)
     */
    private String goodsNoVer;
    /**
     * 扣除税额(是)(该值与零税有关，如果零税为0则需填充该值，如果零税为空则本列不填值)
     */
    private String discountTax;
    /**
     * 税率(否)
     */
    private BigDecimal taxRate;
    /**
     * 保理单明细编码(否)
     */
    private String orderDetailNo;
    /**
     * 对应发票明细号(否)
     */
    private String invoiceGoodsCounterparts;
    /**
     * 规格型号描述(否)
     */
    private String commDesc;
    /**
     * 税优说明(否)
     */
    private String taxPre;
    /**
     * 其他说明字段(否)
     */
    private String otherRemark;
    /**
     * 税额（含税扣税额）
     */
    private BigDecimal taxAmount;
    /**
     * 含税结算金额（结算数量×结算单价+含税扣除金额）
     */
    private BigDecimal amountWithTax;
}
