/*
 * Holds one line item of a settlement as a mutable bean: unit price, quantity, amounts with and
 * without tax, tax amount, inner and outer discounts with their tax, and tax classification codes.
 * Lombok generates a getter and setter for every field, plus toString, equals and hashCode. Most
 * fields start non-null: BigDecimal values at zero, strings empty, taxPre at "0", status 0 and
 * taxRate 0F, while orderItemNo and discountTotal start null.
 */
package com.calnelor.janus.bridgehead.integration.model;

import java.math.BigDecimal;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Nothing here keeps amountWithTax, amountWithoutTax and taxAmount consistent with each other, so
 * callers must set all three. The generated equals compares every field, and BigDecimal equality
 * counts scale, so 0 and 0.00 in the same field make two otherwise equal items unequal. Any setter
 * call also changes hashCode.
 */
@Getter
@Setter
@ToString
@EqualsAndHashCode
public class SettlementDetail {
    /**
     * 成交单价
     */
    private BigDecimal unitPrice = new BigDecimal(0);
    /**
     * 外折让金额（不含税）
     */
    private BigDecimal outerDiscountWithoutTax = new BigDecimal(0);
    /**
     * 商品名字
     */
    private String  itemName = "";
    /**
     * 生产销售历史特殊标志
     */
    private String  taxPreCon = "";
    /**
     * 统计名称
     */
    private String  commDesc = "";
    /**
     * 规格型号
     */
    private String  itemSpec  = "";
    /**
     * 单位
     */
    private String  quantityUnit = "";
    /**
     * 成交数量
     */
    private BigDecimal quantity = new BigDecimal(0);
    /**
     * 商品代码
     */
    private String  itemCode = "";
    /**
     * 	外折让税额
     */
    private BigDecimal outerDiscountTax = new BigDecimal(0);
    /**
     * 内折让金额（含税）
     */
    private BigDecimal innerDiscountWithTax = new BigDecimal(0);
    /**
     * 商品税目/税率不匹配,0：匹配，1：不匹配
     */
    private String goodsTaxNoMatch = "";
    /**
     * 税目
     */
    private String taxType = "";
    /**
     * 零税率标识：空，非零税率：0，免税：1，不征收：2，普通零税率：3
     */
    private String zeroTax = "";
    /**
     * 	外折让金额（含税）
     */
    private BigDecimal outerDiscountWithTax = new BigDecimal(0);
    /**
     * 税率
     */
    private Float taxRate = 0F;
    /**
     * 	内折让税额
     */
    private BigDecimal innerDiscountTax = new BigDecimal(0);
    /**
     * 项目状态 9：删除  0：正常
     */
    private Integer status = 0;
    /**
     * 金额（含税）
     */
    private BigDecimal amountWithTax = new BigDecimal(0);
    /**
     * 金额（不含税）
     */
    private BigDecimal amountWithoutTax = new BigDecimal(0);
    /**
     * 	商品编码
     */
    private String volunCode = "";
    /**
     * 	内折让金额（不含税）
     */
    private BigDecimal innerDiscountWithoutTax = new BigDecimal(0);
    /**
     * 统计类型
     */
    private String commFmlyDesc = "";
    /**
     * 新商品名称
     */
    private String caegoryDesc = "";
    /**
     * 使用优惠政策：0否
     */
    private String taxPre = "0";
    /**
     * 商品条形码
     */
    private String barCode = "";
    /**
     * 是否商品和服务联合体，1：是
     */
    private String joinchar = "";
    /**
     * 序数
     */
    private String orderItemNo;
    /**
     * 优惠合计
     */
    private BigDecimal discountTotal;
    /**
     * 税额
     */
    private BigDecimal taxAmount = new BigDecimal(0);
    /**
     * 发票交易详情ID
     */
    private String settlementItemNo = "";
}
