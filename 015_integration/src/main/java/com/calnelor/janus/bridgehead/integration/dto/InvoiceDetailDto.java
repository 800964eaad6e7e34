/*
 * Holds one invoice line item: item number, tax classification code, goods name and code, unit,
 * spec, quantity, unit price, tax rate, amounts with and without tax, tax amount and twelve
 * free-form string extensions.
 */
package com.calnelor.janus.bridgehead.integration.dto;

import java.math.BigDecimal;

import lombok.Data;

/**
 * Lombok generates getters, setters, equals, hashCode and toString; money fields use BigDecimal to
 * avoid binary rounding. Nothing here checks that amountWithTax equals amountWithoutTax plus
 * taxAmount, or that amounts match quantity times unitPrice, so callers own that consistency.
 */
@Data
public class InvoiceDetailDto {

    /**
     * 明细序号
     */
    private String salesbillItemNo;

    /**
     * 发票明细商品税收分类编码
     */
    private String goodsTaxNo;

    /**
     * 发票明细商品名称
     */
    private String cargoName;

    /**
     * 发票明细商品编码
     */
    private String cargoCode;

    /**
     * 发票明细数量单位
     */
    private String quantityUnit;

    /**
     * 发票明细商品单价
     */
    private BigDecimal unitPrice;

    /**
     * 发票明细商品规格
     */
    private String itemSpec;

    /**
     * 商品数量
     */
    private BigDecimal quantity;

    /**
     * 发票明细税率
     */
    private BigDecimal taxRate;

    /**
     * 发票明细金额（不含税）
     */
    private BigDecimal amountWithoutTax;

    /**
     * 发票明细税额
     */
    private BigDecimal taxAmount;

    /**
     * 发票明细金额（含税）
     */
    private BigDecimal amountWithTax;

    /**
     * 自定义拓展字段1
     */
    private String ext1;

    /**
     * 自定义拓展字段2
     */
    private String ext2;

    /**
     * 自定义拓展字段3
     */
    private String ext3;

    /**
     * 自定义拓展字段4
     */
    private String ext4;

    /**
     * 自定义拓展字段5
     */
    private String ext5;

    /**
     * 自定义拓展字段6
     */
    private String ext6;

    /**
     * 自定义拓展字段7
     */
    private String ext7;

    /**
     * 自定义拓展字段8
     */
    private String ext8;

    /**
     * 自定义拓展字段9
     */
    private String ext9;

    /**
     * 自定义拓展字段10
     */
    private String ext10;

    /**
     * 自定义拓展字段11
     */
    private String ext11;

    /**
     * 自定义拓展字段12
     */
    private String ext12;

}
