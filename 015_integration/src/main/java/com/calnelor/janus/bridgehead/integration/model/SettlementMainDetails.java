/*
 * Holds one settlement record as a header of store, POS, people and tax-inclusive or tax-exclusive
 * amount fields, plus a list of its detail lines.
 */
package com.calnelor.janus.bridgehead.integration.model;

import java.math.BigDecimal;
import java.util.List;

import lombok.Data;

/**
 * Lombok generates getters, setters, equals, hashCode and toString for every field, including the
 * package-private details list.
 */
@Data
public class SettlementMainDetails {
 private String groupFlag;  	//合并标志
 private String settlementNo; 	//结算单号
 private String joinchar;      //联结字符
 private String itemName;   	//结算项目
 /**
  * Amount fields start at zero with scale 0. Because BigDecimal equals also compares scale, the
  * generated equals treats an amount set to 0.00 as different from a default 0.
  */
 private BigDecimal innerDiscountWithTax = new BigDecimal(0);       //内部折扣金额
 private BigDecimal outerDiscountWithTax = new BigDecimal(0);       //外部折扣金额
 private String storeCode;            //门店编码
 private String posNo;                //销售系统机器号
 private String flowNo;               //结算交易流水号
 private String remark;               //备注
 private BigDecimal amountWithTax = new BigDecimal(0);                //总含税金额
 private BigDecimal outerCardDiscountWithTax = new BigDecimal(0);      //外部卡券折扣金额
 private String systemCode;           //系统标识
 private String posDate;                //POS日期
 private BigDecimal innerCardDiscountWithTax = new BigDecimal(0);      //内部卡券折扣金额
 private BigDecimal outerDiscountWithoutTax = new BigDecimal(0);      //外部折扣无税金额
 private BigDecimal innerDiscountWithoutTax = new BigDecimal(0);      //内部折扣无税金额
 private BigDecimal maxManualSplitDiscount = new BigDecimal(0);     //手工拆分折扣额度
 private BigDecimal couponDiscount = new BigDecimal(0);          //优惠券金额
 private BigDecimal payment = new BigDecimal(0);                //支付方式合计
 private String email;		   //结算单对应的邮箱
 private String miAccount;     //mi账号
 private String invoiceType;                //开票类型
 private String cashierName;                //收银员
 private String checkerName;                //复核员
 private String invoicerName;                //开票员
 /**
  * This field has no initializer, so it is null until a setter assigns it.
  */
 List<SettlementDetail> details;

}
