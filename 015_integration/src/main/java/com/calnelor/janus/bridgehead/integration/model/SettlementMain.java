/*
 * Holds the header of one settlement record: store, POS and receipt identifiers, invoice and staff
 * names, and tax-inclusive and tax-exclusive amounts for discounts, coupons and payment. It has no
 * logic of its own. Lombok generates getters, setters, equals, hashCode and toString over every
 * field. Each BigDecimal amount starts at zero, so it reads as zero, not null, until set.
 */
package com.calnelor.janus.bridgehead.integration.model;

import java.math.BigDecimal;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * <p>
 * 结算单主表model
 * </p>
 */
@Data
@ToString
@EqualsAndHashCode
public class SettlementMain {
    /**
     *  汇总计算标志
     */
    private String groupFlag;
    /**
     *  结算单号
     */
    private String settlementNo;

    /**
     * joinchar is a plain String with generated accessors. Like every field, it takes part in
     * equals and hashCode, so two records that differ only here are not equal.
     */
    private String joinchar;
    /**
     *  货物和劳务名称
     */
    private String itemName;
    /**
     *  单品(内)折扣金额
     */
    private BigDecimal innerDiscountWithTax = new BigDecimal(0);
    /**
     *  单品(外)折扣金额
     */
    private BigDecimal outerDiscountWithTax = new BigDecimal(0);
    /**
     *  门店编号
     */
    private String storeCode;
    /**
     *  POS号
     */
    private String posNo;
    /**
     *  小票号
     */
    private String flowNo;
    /**
     *  备注
     */
    private String remark;
    /**
     *  含税金额
     */
    private BigDecimal amountWithTax = new BigDecimal(0);
    /**
     *  外卡折扣折让金额
     */
    private BigDecimal outerCardDiscountWithTax = new BigDecimal(0);
    /**
     *  系统代码
     */
    private String systemCode;
    /**
     *  pos日期
     */
    private String posDate;
    /**
     *  内卡折扣折让金额
     */
    private BigDecimal innerCardDiscountWithTax = new BigDecimal(0);
    /**
     *  (外)折扣不含税金额
     */
    private BigDecimal outerDiscountWithoutTax = new BigDecimal(0);
    /**
     *  (内)折扣不含税金额
     */
    private BigDecimal innerDiscountWithoutTax = new BigDecimal(0);
    /**
     *  最大手工拆分折扣
     */
    private BigDecimal maxManualSplitDiscount = new BigDecimal(0);

    /**
     *  优惠券折扣金额
     */
    private BigDecimal couponDiscount = new BigDecimal(0);
    /**
     *  支付金额
     */
    private BigDecimal payment = new BigDecimal(0);
    /**
     *  邮箱
     */
    private String email;

    /**
     * miAccount starts null and has no default. Its value also counts toward equals, hashCode and
     * the toString output.
     */
    private String miAccount;
    /**
     *  专普票标识
     */
    private String invoiceType;
    /**
     *  收银员
     */
    private String cashierName;
    /**
     *  复核员
     */
    private String checkerName;
    /**
     *  开票员
     */
    private String invoicerName;

}
