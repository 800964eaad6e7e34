package com.calnelor.janus.jjinn.pojo.settlementupload;

import java.math.BigDecimal;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * Lombok generates the accessors, equals, hashCode, toString and both constructors. The all-args
 * constructor takes its parameters in field declaration order, and most of them are Strings, so
 * reordering or inserting a field silently shifts the arguments at existing call sites. The
 * generated equals compares the BigDecimal amounts by scale as well as value, so 10.0 and 10.00
 * make two records unequal.
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
@ToString
public class SettlementMain{

	// 购方管理单位信息
	private String purchaserManageUnit;

	// 购方开户银行账号信息
	private String purchaserBankAccount;

	// 车型代号
	private String vehicleKindNo;

	// 联运标志
	private String cooperateFlag;

	// 托运方名称
	private String consignerName;

	// 销方的信息模式
	private String sellerInfoModel;

	// 销方名称
	private String sellerName;

	// 结算期间
	private String settlementPeriod;

	// 销方编号
	private String sellerNo;

	// 销方地址
	private String sellerAddress;

	// 托运方编号
	private String consignerNo;

	// 信息单名称
	private String infoListName;

	// 备注
	private String remark;

	// 扣减信息
	private String deductions;

	// 确认标志
	private String confirmFlag;

	// 购方编号
	private String purchaserNo;

	// 购方地址
	private String purchaserAddress;

	// 购方的信息模式
	private String purchaserInfoModel;

	// 红字通知编号
	private String redNotificationNo;

	// 发票类型
	private String invoiceType;

	// 销方电话
	private String sellerTel;

	// 货运方编号
	private String shipperNo;

	// 归并标志
	private String groupFlag;

	// 原发票代码
	private String originInvoiceCode;

	// 不含税金额
	private BigDecimal amountWithoutTax;

	// 车吨位
	private String vehicleTonnage;

	// 结算单号码
	private String settlementNo;

	// 承运方名称
	private String shipperName;

	// 业务票类型
	private String businessBillType;

	// 购方电话信息
	private String purchaserTel;

	// 购方名称
	private String purchaserName;

	// 购方开户银行名称信息
	private String purchaserBankName;

	// 锁库标志
	private String lockFlag;

	// 税率
	private String taxRate;

	// 销方税号
	private String sellerTaxNo;

	// 销方管理单位信息
	private String sellerManageUnit;

	// 客户票类型
	private String customeBillType;

	// 购方税号
	private String purchaserTaxNo;

	// 原行李运单（客票）号
	private String originInvoiceNo;

	// 开户银行账号信息
	private String sellerBankAccount;

	// 托运方税号
	private String consignerTaxNo;

	// 税额
	private BigDecimal taxAmount;

	// 含税金额合计
	private BigDecimal amountWithTax;

	// 开户银行名称信息
	private String sellerBankName;

	// 预计开票日期
	private String predictInvoiceDate;

	// 联续标志
	private String continueFlag;

	// 原发站和到站
	private String originViaArrivalPlace;

}
