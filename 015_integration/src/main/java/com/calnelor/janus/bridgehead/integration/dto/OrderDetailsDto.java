/*
 * Holds the figures for one order line as a plain data carrier: the item's identity, quantity and
 * unit price, the with-tax, without-tax and tax amounts, inner and outer discounts, tax-policy
 * codes, category descriptions and audit fields. Every BigDecimal field starts at zero, so an
 * unset amount reads as zero rather than null. The String and Integer fields start as null. Times
 * are held as strings.
 */
package com.calnelor.janus.bridgehead.integration.dto;

import com.calnelor.apollo.core.domain.BaseDomain;
import lombok.Data;

import java.math.BigDecimal;

/**
 * Lombok generates getters, setters, toString, equals and hashCode for the fields declared below.
 * By Lombok's default, the generated equals and hashCode compare only these fields, not those
 * inherited from BaseDomain. BigDecimal equality depends on scale, so two lines are unequal when
 * one keeps the default quantity of 0 and the other has 0.00, even though compareTo would report
 * them as the same value.
 */
@Data
public class OrderDetailsDto extends BaseDomain {
    /**
     * 主键id
     */
    private String id;

    /**
     * 联接符
     */
    private String joinchar;

    /**
     * 品名
     */
    private String itemName;

    /**
     * 规格型号
     */
    private String itemSpec;

    /**
     * 数量
     */
    private BigDecimal quantity = new BigDecimal(0);

    /**
     * 单价
     */
    private BigDecimal unitPrice = new BigDecimal(0);

    /**
     * 外部折扣税额
     */
    private BigDecimal outerDiscountTax = new BigDecimal(0);

    /**
     * 当前选择的征收方式
     */
    private String volunCode;

    /**
     * 含税金额
     */
    private BigDecimal amountWithTax = new BigDecimal(0);

    /**
     * 税率
     */
    private BigDecimal taxRate = new BigDecimal(0);

    /**
     * 商品编码
     */
    private String itemCode;

    /**
     * 条形码
     */
    private String barCode;

    /**
     * 订单行号
     */
    private String orderItemNo;

    /**
     * 订单id
     */
    private String orderId;

    /**
     * 数量单位
     */
    private String quantityUnit;

    /**
     * 内部折扣-含税
     */
    private BigDecimal innerDiscountWithTax = new BigDecimal(0);

    /**
     * 内部折扣税额
     */
    private BigDecimal innerDiscountTax = new BigDecimal(0);

    /**
     * 内部折扣-不含税
     */
    private BigDecimal innerDiscountWithoutTax = new BigDecimal(0);

    /**
     * 外部折扣-含税
     */
    private BigDecimal outerDiscountWithTax = new BigDecimal(0);

    /**
     * 外部折扣-不含税
     */
    private BigDecimal outerDiscountWithoutTax = new BigDecimal(0);


    /**
     * 商品编码适用的征收方式
     */
    private String goodsTaxNoMatch;
    /**
     * 控制1税收类型
     */
    private String taxType;
    /**
     * 控制2税收优惠政策标识
     */
    private String taxPre;
    /**
     * 控制3税收优惠政策内容
     */
    private String taxPreCon;
    /**
     * 控制4零税率标识
     */
    private String zeroTax;

    /**
     * 状态
     */
    private Integer status;

    /**
     * 一级分类描述
     */
    private String commFmlyDesc;

    /**
     * 二级分类描述
     */
    private String commDesc;

    /**
     * 三级分类描述
     */
    private String caegoryDesc;

    /**
     * 创建时间
     */
    private String createdTime;

    /**
     * 是否有效
     */
    private Integer isValid;

    /**
     * 是否锁定
     */
    private Integer isLock;

    /**
     * 创建人
     */
    private String creator;

    /**
     * 修改人
     */
    private String modifier;

    /**
     * 最后更新时间
     */
    private String modifiedTime;

    /**
     * 税额
     */
    private BigDecimal taxAmount = new BigDecimal(0);


    /**
     * 不含税金额
     */
    private BigDecimal amountWithoutTax = new BigDecimal(0);


    /**
     * 折扣总额
     */
    private BigDecimal discountTotal = new BigDecimal(0);

}
