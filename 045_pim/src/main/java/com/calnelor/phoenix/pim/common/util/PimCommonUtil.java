/*
 * Holds the shared, class-level configuration for spreadsheet exports and for copying fields
 * between invoice records during sync. For each export sheet there are parallel lists: column
 * keys, header names and integer alignment codes. Entries at the same index describe one column.
 * The sync part maps each invoice origin code to a priority number and keeps one set of
 * PimFieldBean field descriptors per scenario. It also maps each payment status code to the enum
 * constant's name. The maps and sets start empty and are filled once by the static block when the
 * class loads; the export lists are fixed at declaration.
 */
package com.calnelor.phoenix.pim.common.util;

import com.calnelor.phoenix.pim.client.model.PimFieldBean;
import com.calnelor.phoenix.pim.common.enums.PimOriginEnum;
import com.calnelor.phoenix.pim.common.enums.PimPaymentStatusEnum;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Has only public static fields and one static initializer, with no methods. The block runs after
 * every field declaration above it, so the maps and sets already exist when it fills them. The
 * block must stay below those declarations. The Arrays.asList lists are fixed-size: add or remove
 * throws UnsupportedOperationException, but set still works. The HashMap and HashSet fields are
 * ordinary mutable collections shared by every caller. A change made through any reference is seen
 * everywhere.
 */
public class PimCommonUtil {

	/**
	 * 发票明细EXCEL导出字段配置
	 */
    public static final List<String> CUSTOM_EXPORT_ITEM_KEY_LIST = Arrays.asList("id", "invoiceCode", "invoiceNo", "cargoCode", "cargoName",
	    		  "itemSpec", "quantity", "quantityUnit", "unitPrice", "amountWithoutTax",
	    		  "taxRate", "taxAmount", "amountWithTax", "discountWithoutTax", "discountTax",
	    		  "discountWithTax", "discountRate", "taxItem", "goodsTaxNo", "goodsErpNo");
    
    /**
     * Pairs by index with CUSTOM_EXPORT_ITEM_KEY_LIST, 20 entries each. For example, index 0 pairs
     * key "id" with the first header and index 3 pairs "cargoCode" with the fourth. Inserting a
     * column means inserting at the same position in the key, name and align lists. Otherwise
     * every later header shifts onto the wrong key.
     */
    public static final List<String> CUSTOM_EXPORT_ITEM_NAME_LIST = Arrays.asList("发票明细号", "发票代码", "发票号码", "货物或应税劳务代码",
    		"货物或应税劳务名称", "规格型号", "数量", "数量单位", "不含税单价", "不含税金额",
    		"税率", "税额", "含税金额", "不含税折扣金额", "折扣税额",
	    	"含税折扣金额", "折扣率", "商品税目", "税收分类编码", "商品编号(ERP)");
    
    /**
     * Also 20 entries. The value 2 sits at index 6 (quantity) and at indices 8 through 16
     * (unitPrice through discountRate). Every other column gets 1, including quantityUnit at index
     * 7. For example, index 7 reads key "quantityUnit", its header, and alignment 1, while index 8
     * reads "unitPrice", its header, and 2.
     */
    public static final List<Integer> CUSTOM_EXPORT_ITEM_ALIGN_LIST = Arrays.asList(1, 1, 1, 1, 1, 1, 2, 1, 2, 2,
    		                                                                        2, 2, 2, 2, 2, 2, 2, 1, 1, 1);
    
    /**
     * 报关单EXCEL导出字段配置
     */
    public static final List<String> CUSTOM_PAGE_EXPORT_KEY_LIST = Arrays.asList("customsCode", "declareDate", "consignName", "sendName", "exportPort", 
    		                                                                     "caseAmount", "totalAmount", "deliveryNo", "contractNo");
    /**
     * Nine header names for the nine keys of CUSTOM_PAGE_EXPORT_KEY_LIST, in the same order.
     * "customsCode" at index 0 gets the first header and "contractNo" at index 8 gets the last.
     */
    public static final List<String> CUSTOM_PAGE_EXPORT_NAME_LIST = Arrays.asList("海关编号", "申报日期", "境外收货人", "境内发货人", "出境关别",
    		                                                                      "件数", "总价", "提运单号", "合同号");
    /**
     * Nine values, all 1, one per customs header column. Its length must stay equal to the key and
     * name lists, or an index past its end would be read for the extra columns.
     */
    public static final List<Integer> CUSTOM_PAGE_EXPORT_ALIGN_LIST = Arrays.asList(1, 1, 1, 1, 1, 1, 1, 1, 1);
    
    /**
     * Ten keys for the customs line-item sheet. "totalAmount" also appears in the header key list.
     * Each sheet reads its own lists, so the same key string in both does not link the two sheets.
     */
    public static final List<String> CUSTOM_PAGE_EXPORT_ITEM_KEY_LIST = Arrays.asList("itemNo", "cargoNo", "cargoName", "itemSpec", "quantity", 
    		                                                                          "quantityUnit", "unitPrice", "totalAmount", "currency", "shallBe");
    /**
     * Ten header names matched by index to the ten item keys; "itemNo" gets the first name and
     * "shallBe" the tenth.
     */
    public static final List<String> CUSTOM_PAGE_EXPORT_ITEM_NAME_LIST = Arrays.asList("项号", "商品编号", "商品名称", "规格型号", "数量", 
    		                                                                           "单位", "单价", "总价", "币制", "征免");
    /**
     * Ten alignment values, all 1, one per customs line-item column.
     */
    public static final List<Integer> CUSTOM_PAGE_EXPORT_ITEM_ALIGN_LIST = Arrays.asList(1, 1, 1, 1, 1, 
    		                                                                             1, 1, 1, 1, 1);
    
    /**
     * 完税凭证EXCEL导出字段配置
     */
    public static final List<String> COVERING_WARRANT_EXPORT_KEY_LIST = Arrays.asList("id", "taxBillNo", "customName", "payeeSubject", "payerName", 
    		                                                                          "issuingDate",  "taxAmount", "electronicPayPeriod", "declarationFormNo", "chargeUpStatus", 
    		                                                                          "chargeUpNo", "contractNo", "auditStatus");
    /**
     * Thirteen header names paired by index with COVERING_WARRANT_EXPORT_KEY_LIST. For example,
     * key "id" at index 0 takes the first name, and "auditStatus" at index 12 takes the last.
     */
    public static final List<String> COVERING_WARRANT_EXPORT_NAME_LIST = Arrays.asList("缴款书主键", "专用缴款书号码", "进口口岸", "缴款书类型", "缴款单位名称", 
    		                                                                           "填发日期", "税款金额", "缴款限期", "报关单编号", "记账状态", 
    		                                                                           "记账凭证号", "合同号", "稽核状态");
    /**
     * Thirteen values, all 1, written as rows of five, five and three to mirror the key and name
     * lists.
     */
    public static final List<Integer> COVERING_WARRANT_EXPORT_ALIGN_LIST = Arrays.asList(1, 1, 1, 1, 1, 
    		                                                                            1, 1, 1, 1, 1,
    		                                                                            1, 1, 1);
    
    /**
     * Seven keys for the line-item sheet of the same export, read in this order.
     */
    public static final List<String> COVERING_WARRANT_EXPORT_ITEM_KEY_LIST = Arrays.asList("taxNo", "cargoName", "goodsQuantity", "goodsUnit", "dutiableValue", 
    		                                                                               "taxRate", "taxAmount");
    /**
     * Seven header names, matched in order to the seven keys above: "taxNo" gets the first,
     * "taxAmount" the seventh.
     */
    public static final List<String> COVERING_WARRANT_EXPORT_ITEM_NAME_LIST = Arrays.asList("纳税人识别号", "货物名称", "货品数量", "货品单位", "完税价格", "税率", "税款金额");
    /**
     * Seven alignment values, all 1.
     */
    public static final List<Integer> COVERING_WARRANT_EXPORT_ITEM_ALIGN_LIST = Arrays.asList(1, 1, 1, 1, 1, 
    		                                                                                   1, 1);
    
    /**
     * 按单发票EXCEL导出字段配置
     */
    public static final List<String> PIM_BILLS_EXPORT_BILL_NAME_LIST = Arrays.asList("LIV号", "会计凭证号", "应付金额", "Section", 
    		                                                                          "供应商名称", "供应商代码", "公司代码", "会计年度", "创建日期", 
    		                                                                          "占用状态", "发票状态", "记账状态");
    /**
     * Twelve keys; unlike the other groups, the name list for this sheet is declared before its
     * key list. Pairing is still purely by index: "billNo" at index 0 takes "LIV号", and "section"
     * at index 3 takes "Section".
     */
    public static final List<String> PIM_BILLS_EXPORT_BILL_KEY_LIST = Arrays.asList("billNo", "accountantNo", "billAmount", "section", "supplierName", 
    		                                                                         "supplierCode", "companyCode", "accountantYear", "createTime", "occupationStatus", 
    		                                                                         "invoiceStatus", "chargeUpStatus");
    /**
     * Twelve values. Index 4, "supplierName", is the only 2. The other eleven columns, including
     * "billAmount" at index 2, use 1.
     */
    public static final List<Integer> PIM_BILLS_EXPORT_BILL_ALIGN_LIST = Arrays.asList(1, 1, 1, 1, 2, 
    		                                                                    1, 1, 1, 1, 1,
    		                                                                    1, 1);
    
    /**
     * Fourteen header names for the invoice sheet that goes with the bill sheet, laid out as five,
     * five and four to match the key and align lists.
     */
    public static final List<String> PIM_BILLS_EXPORT_INVOICE_NAME_LIST = Arrays.asList("发票类型", "发票代码", "发票号码", "本次占用金额", "剩余占用金额", 
    		                                                                            "本次占用税额", "税额", "含税金额", "税率", "购方公司", 
    		                                                                            "销方公司", "发票状态", "勾选状态", "开票日期");
    /**
     * Fourteen keys paired by index with the names above. "occupationAmount" and "leftAmount" sit
     * at indices 3 and 4; "status" and "authStatus" at 11 and 12.
     */
    public static final List<String> PIM_BILLS_EXPORT_INVOICE_KEY_LIST = Arrays.asList("invoiceType", "invoiceCode", "invoiceNo", "occupationAmount", "leftAmount", 
    		                                                                           "occupationTaxAmount", "taxAmount", "amountWithTax", "taxRate", "purchaserName", 
    		                                                                           "sellerName", "status", "authStatus", "paperDrewDate");
    /**
     * Fourteen values. Indices 9 and 10, the "purchaserName" and "sellerName" columns, use 3, the
     * only place 3 appears in this class. Every other column here uses 1.
     */
    public static final List<Integer> PIM_BILLS_EXPORT_INVOICE_ALIGN_LIST = Arrays.asList(1, 1, 1, 1, 1, 
    		                                                                              1, 1, 1, 1, 3, 
    		                                                                              3, 1, 1, 1);
    
    /**
     * Five keys: the first three come from PIM_BILLS_EXPORT_BILL_KEY_LIST and the last two from
     * PIM_BILLS_EXPORT_INVOICE_KEY_LIST. All five are status columns. A new status column added to
     * either key list appears here only if it is also listed.
     */
    public static final List<String> PIM_BILLS_EXPORT_SYSCODE_KEY_LIST = Arrays.asList("occupationStatus", "invoiceStatus", "chargeUpStatus", 
    		                                                                           "status", "authStatus");
    
    /**
     * 查验失败通知单EXCEL导出字段配置
     */
    public static final List<String> VERIFY_FAIL_NOTICE_NAME_LIST = Arrays.asList("票种", "发票代码", "发票号码", "开票日期", 
    		                                                                       "不含税金额", "校验码", "查验失败原因");
    /**
     * Seven values paired with VERIFY_FAIL_NOTICE_NAME_LIST. Only index 4, under the fifth header,
     * uses 2; the rest use 1. This sheet has name and alignment lists but no key list in this
     * class.
     */
    public static final List<Integer> VERIFY_FAIL_NOTICE_ALIGN_LIST = Arrays.asList(1, 1, 1, 1, 
    		                                                                       2, 1, 1);
    
    /**
     * Keyed by PimOriginEnum code, filled in the static block with the eight distinct values 1 to
     * 8. HashMap.get returns null for a code that was not put here. A caller that unboxes that
     * result to int gets a NullPointerException.
     */
    public static final Map<Integer, Integer> SYNC_PRIORITY = new HashMap<Integer, Integer>();
    
    /**
     * Each entry is built from a field name, a getter name, a setter name and two classes. As a
     * HashSet it iterates in hash order, not in the order the static block adds entries, so code
     * looping over it must not rely on field order. Whether two equal-looking entries collapse to
     * one depends on PimFieldBean's equals and hashCode.
     */
    public static final Set<PimFieldBean> SYNC_COMM_FIELDS_MAIN = new HashSet<PimFieldBean>();
    /**
     * Holds five descriptors. Four of them, purchaserOrgId, bussinessNo, customerNo and
     * recogInvoiceImageUrl, are also added to SYNC_RECOGNIZE_FIELDS_MAIN. pdfUrl is also in each
     * of the three seller sets. The sets are separate objects, so editing an entry in one does not
     * change the others.
     */
    public static final Set<PimFieldBean> SYNC_SPECIAL_FIELDS_MAIN = new HashSet<PimFieldBean>();
    /**
     * Filled with fifteen descriptors, including veriStatus and veriRemark. veriRemark is also in
     * SYNC_VERIFY_FIELDS_MAIN, but veriStatus is only here.
     */
    public static final Set<PimFieldBean> SYNC_RECOGNIZE_FIELDS_MAIN = new HashSet<PimFieldBean>();
    /**
     * Six descriptors: an id, two timestamps, two user fields and veriRemark.
     */
    public static final Set<PimFieldBean> SYNC_VERIFY_FIELDS_MAIN = new HashSet<PimFieldBean>();
    /**
     * Fifteen descriptors; its four time fields pair Long with Date as their two classes.
     */
    public static final Set<PimFieldBean> SYNC_AUTH_FIELDS_MAIN = new HashSet<PimFieldBean>();
    /**
     * Same field descriptors as the extract and manual sets plus one more, sellerCompanyId, which
     * only this set carries.
     */
    public static final Set<PimFieldBean> SYNC_SELLER_DIRECT_FIELDS_MAIN = new HashSet<PimFieldBean>();
    /**
     * Holds exactly the same descriptor list as SYNC_SELLER_MANUAL_FIELDS_MAIN; the two are
     * separate sets, so a field added to one is not added to the other.
     */
    public static final Set<PimFieldBean> SYNC_SELLER_EXTRACT_FIELDS_MAIN = new HashSet<PimFieldBean>();
    /**
     * Same entries as SYNC_SELLER_EXTRACT_FIELDS_MAIN, added in the same order by the static
     * block.
     */
    public static final Set<PimFieldBean> SYNC_SELLER_MANUAL_FIELDS_MAIN = new HashSet<PimFieldBean>();
    
    /**
     * Twenty-eight descriptors for line-level fields; amounts, quantity, unit price and discounts
     * pair String with BigDecimal, just as the amount fields of SYNC_COMM_FIELDS_MAIN do.
     */
    public static final Set<PimFieldBean> SYNC_INVOICE_ITEM_FIELDS = new HashSet<PimFieldBean>();
    
    /**
     * Six header names. This sheet, like the verify failure notice, has names and alignments but
     * no key list in this class.
     */
    public static final List<String> UPDATE_INVOICE_PAYSTATUS_FAIL_NOTICE_NAME_LIST = Arrays.asList("发票号码", "发票代码", "销方公司名称", "付款日期", 
    		"付款金额", "修改失败原因");
    /**
     * Six values paired with the names above; only index 4, under "付款金额", uses 2.
     */
    public static final List<Integer> UPDATE_INVOICE_PAYSTATUS_FAIL_NOTICE_ALIGN_LIST = Arrays.asList(1, 1, 1, 1, 2, 1);
    
    /**
     * Maps each payment status code to the enum constant's name(). Enum.name() returns the
     * constant identifier, for example "NOT_PAYMENT", not display text. A code that is not one of
     * the three put below gives null from get.
     */
    public static final Map<Integer, String> PAYMENT_STATUS_DESC = new HashMap<Integer, String>();
    
    static {
    	// 同步优先级设置
    	SYNC_PRIORITY.put(PimOriginEnum.VERIFY.code(), 8);
    	// The priorities count down by one per origin: VERIFY 8, AUTH 7, SELLER_DIRECT 6, and so
    	// on. No two origins share a value, so any two listed origins always compare unequal.
    	SYNC_PRIORITY.put(PimOriginEnum.AUTH.code(), 7);
    	SYNC_PRIORITY.put(PimOriginEnum.SELLER_DIRECT.code(), 6);
    	SYNC_PRIORITY.put(PimOriginEnum.SELLER_EXTRACT.code(), 5);
    	SYNC_PRIORITY.put(PimOriginEnum.PURCHASER_ASSIST.code(), 4);
    	SYNC_PRIORITY.put(PimOriginEnum.TAX_WARE.code(), 3);
    	SYNC_PRIORITY.put(PimOriginEnum.RECOGNIZE.code(), 2);
    	// SELLER_MANUAL gets the smallest value, 1. For example, AUTH (7) against RECOGNIZE (2)
    	// gives AUTH the larger number; an origin not listed in these eight puts has no entry at
    	// all.
    	SYNC_PRIORITY.put(PimOriginEnum.SELLER_MANUAL.code(), 1);
    	
    	// 同步重组主要字段配置
    	// 通用场景需要同步的字段
    	SYNC_COMM_FIELDS_MAIN.add(new PimFieldBean("machineCode", "getMachineCode", "setMachineCode", String.class, String.class));
    	// Same pattern as the machineCode entry above: field name, then get plus the capitalised
    	// name, then set plus the capitalised name, then two classes. Here both classes are
    	// String.
    	SYNC_COMM_FIELDS_MAIN.add(new PimFieldBean("checkCode", "getCheckCode", "setCheckCode", String.class, String.class));
    	SYNC_COMM_FIELDS_MAIN.add(new PimFieldBean("paperDrewDate", "getPaperDrewDate", "setPaperDrewDate", String.class, String.class));
    	SYNC_COMM_FIELDS_MAIN.add(new PimFieldBean("taxRate", "getTaxRate", "setTaxRate", String.class, String.class));
    	// The two classes differ here, String then BigDecimal, and the same holds for taxAmount
    	// and amountWithTax below. taxRate, just above, uses String for both.
    	SYNC_COMM_FIELDS_MAIN.add(new PimFieldBean("amountWithoutTax", "getAmountWithoutTax", "setAmountWithoutTax", String.class, BigDecimal.class));
    	SYNC_COMM_FIELDS_MAIN.add(new PimFieldBean("taxAmount", "getTaxAmount", "setTaxAmount", String.class, BigDecimal.class));
    	SYNC_COMM_FIELDS_MAIN.add(new PimFieldBean("amountWithTax", "getAmountWithTax", "setAmountWithTax", String.class, BigDecimal.class));
    	SYNC_COMM_FIELDS_MAIN.add(new PimFieldBean("purchaserName", "getPurchaserName", "setPurchaserName", String.class, String.class));
    	SYNC_COMM_FIELDS_MAIN.add(new PimFieldBean("purchaserTaxNo", "getPurchaserTaxNo", "setPurchaserTaxNo", String.class, String.class));
    	SYNC_COMM_FIELDS_MAIN.add(new PimFieldBean("sellerName", "getSellerName", "setSellerName", String.class, String.class));
    	SYNC_COMM_FIELDS_MAIN.add(new PimFieldBean("sellerTaxNo", "getSellerTaxNo", "setSellerTaxNo", String.class, String.class));
    	SYNC_COMM_FIELDS_MAIN.add(new PimFieldBean("cipherText", "getCipherText", "setCipherText", String.class, String.class));
    	SYNC_COMM_FIELDS_MAIN.add(new PimFieldBean("invoiceType", "getInvoiceType", "setInvoiceType", String.class, String.class));
    	// Id fields use Long for both classes; the flags that follow, specialInvoiceFlag and
    	// saleListFlag, use Integer for both.
    	SYNC_COMM_FIELDS_MAIN.add(new PimFieldBean("purchaserGroupId", "getPurchaserGroupId", "setPurchaserGroupId", Long.class, Long.class));
    	SYNC_COMM_FIELDS_MAIN.add(new PimFieldBean("purchaserCompanyId", "getPurchaserCompanyId", "setPurchaserCompanyId", Long.class, Long.class));
    	SYNC_COMM_FIELDS_MAIN.add(new PimFieldBean("specialInvoiceFlag", "getSpecialInvoiceFlag", "setSpecialInvoiceFlag", Integer.class, Integer.class));
    	SYNC_COMM_FIELDS_MAIN.add(new PimFieldBean("saleListFlag", "getSaleListFlag", "setSaleListFlag", Integer.class, Integer.class));
    	SYNC_COMM_FIELDS_MAIN.add(new PimFieldBean("purchaserAddress", "getPurchaserAddress", "setPurchaserAddress", String.class, String.class));
    	SYNC_COMM_FIELDS_MAIN.add(new PimFieldBean("purchaserTel", "getPurchaserTel", "setPurchaserTel", String.class, String.class));
    	// The combined address-and-telephone field is copied in addition to the separate
    	// purchaserAddress and purchaserTel fields, so all three are listed. The same holds for
    	// the bank name and account fields and for the seller side.
    	SYNC_COMM_FIELDS_MAIN.add(new PimFieldBean("purchaserAddrTel", "getPurchaserAddrTel", "setPurchaserAddrTel", String.class, String.class));
    	SYNC_COMM_FIELDS_MAIN.add(new PimFieldBean("purchaserBankName", "getPurchaserBankName", "setPurchaserBankName", String.class, String.class));
    	SYNC_COMM_FIELDS_MAIN.add(new PimFieldBean("purchaserBankAccount", "getPurchaserBankAccount", "setPurchaserBankAccount", String.class, String.class));
    	SYNC_COMM_FIELDS_MAIN.add(new PimFieldBean("purchaserBankNameAccount", "getPurchaserBankNameAccount", "setPurchaserBankNameAccount", String.class, String.class));
    	SYNC_COMM_FIELDS_MAIN.add(new PimFieldBean("sellerAddress", "getSellerAddress", "setSellerAddress", String.class, String.class));
    	SYNC_COMM_FIELDS_MAIN.add(new PimFieldBean("sellerTel", "getSellerTel", "setSellerTel", String.class, String.class));
    	SYNC_COMM_FIELDS_MAIN.add(new PimFieldBean("sellerAddrTel", "getSellerAddrTel", "setSellerAddrTel", String.class, String.class));
    	SYNC_COMM_FIELDS_MAIN.add(new PimFieldBean("sellerBankName", "getSellerBankName", "setSellerBankName", String.class, String.class));
    	SYNC_COMM_FIELDS_MAIN.add(new PimFieldBean("sellerBankAccount", "getSellerBankAccount", "setSellerBankAccount", String.class, String.class));
    	SYNC_COMM_FIELDS_MAIN.add(new PimFieldBean("sellerBankNameAccount", "getSellerBankNameAccount", "setSellerBankNameAccount", String.class, String.class));
    	SYNC_COMM_FIELDS_MAIN.add(new PimFieldBean("cashierName", "getCashierName", "setCashierName", String.class, String.class));
    	SYNC_COMM_FIELDS_MAIN.add(new PimFieldBean("checkerName", "getCheckerName", "setCheckerName", String.class, String.class));
    	SYNC_COMM_FIELDS_MAIN.add(new PimFieldBean("invoicerName", "getInvoicerName", "setInvoicerName", String.class, String.class));
    	// Last common entry. The set now holds thirty-three descriptors, from machineCode down to
    	// remark.
    	SYNC_COMM_FIELDS_MAIN.add(new PimFieldBean("remark", "getRemark", "setRemark", String.class, String.class));
    	// 特殊场景需要同步的字段
    	SYNC_SPECIAL_FIELDS_MAIN.add(new PimFieldBean("purchaserOrgId", "getPurchaserOrgId", "setPurchaserOrgId", Long.class, Long.class));
    	// Each special-scenario entry carries matching types for both classes, Long for the org id
    	// and String for the rest.
    	SYNC_SPECIAL_FIELDS_MAIN.add(new PimFieldBean("bussinessNo", "getBussinessNo", "setBussinessNo", String.class, String.class));
    	SYNC_SPECIAL_FIELDS_MAIN.add(new PimFieldBean("customerNo", "getCustomerNo", "setCustomerNo", String.class, String.class));
    	SYNC_SPECIAL_FIELDS_MAIN.add(new PimFieldBean("pdfUrl", "getPdfUrl", "setPdfUrl", String.class, String.class));
    	SYNC_SPECIAL_FIELDS_MAIN.add(new PimFieldBean("recogInvoiceImageUrl", "getRecogInvoiceImageUrl", "setRecogInvoiceImageUrl", String.class, String.class));
    	// 识别数据需要同步的字段
    	SYNC_RECOGNIZE_FIELDS_MAIN.add(new PimFieldBean("recogInvoiceId", "getRecogInvoiceId", "setRecogInvoiceId", Long.class, Long.class));
    	// Timestamps in this class pair Long with Date as their two classes, as here for
    	// recogResponseTime; plain ids such as recogInvoiceId above use Long twice.
    	SYNC_RECOGNIZE_FIELDS_MAIN.add(new PimFieldBean("recogResponseTime", "getRecogResponseTime", "setRecogResponseTime", Long.class, Date.class));
    	SYNC_RECOGNIZE_FIELDS_MAIN.add(new PimFieldBean("recogUserName", "getRecogUserName", "setRecogUserName", String.class, String.class));
    	SYNC_RECOGNIZE_FIELDS_MAIN.add(new PimFieldBean("bizTag1", "getBizTag1", "setBizTag1", String.class, String.class));
    	SYNC_RECOGNIZE_FIELDS_MAIN.add(new PimFieldBean("bizTag2", "getBizTag2", "setBizTag2", String.class, String.class));
    	SYNC_RECOGNIZE_FIELDS_MAIN.add(new PimFieldBean("bizTag3", "getBizTag3", "setBizTag3", String.class, String.class));
    	SYNC_RECOGNIZE_FIELDS_MAIN.add(new PimFieldBean("recogUserId", "getRecogUserId", "setRecogUserId", Long.class, Long.class));
    	SYNC_RECOGNIZE_FIELDS_MAIN.add(new PimFieldBean("recogDeductionImageUrl", "getRecogDeductionImageUrl", "setRecogDeductionImageUrl", String.class, String.class));
    	SYNC_RECOGNIZE_FIELDS_MAIN.add(new PimFieldBean("recogInvoiceImageUrl", "getRecogInvoiceImageUrl", "setRecogInvoiceImageUrl", String.class, String.class));
    	// veriStatus is added here and not to SYNC_VERIFY_FIELDS_MAIN, while veriRemark, next, is
    	// added to both.
    	SYNC_RECOGNIZE_FIELDS_MAIN.add(new PimFieldBean("veriStatus", "getVeriStatus", "setVeriStatus", Integer.class, Integer.class));
    	SYNC_RECOGNIZE_FIELDS_MAIN.add(new PimFieldBean("veriRemark", "getVeriRemark", "setVeriRemark", String.class, String.class));
    	// This descriptor and the bussinessNo and customerNo entries after it are also added to
    	// SYNC_SPECIAL_FIELDS_MAIN with the same arguments.
    	SYNC_RECOGNIZE_FIELDS_MAIN.add(new PimFieldBean("purchaserOrgId", "getPurchaserOrgId", "setPurchaserOrgId", Long.class, Long.class));
    	SYNC_RECOGNIZE_FIELDS_MAIN.add(new PimFieldBean("bussinessNo", "getBussinessNo", "setBussinessNo", String.class, String.class));
    	SYNC_RECOGNIZE_FIELDS_MAIN.add(new PimFieldBean("customerNo", "getCustomerNo", "setCustomerNo", String.class, String.class));
    	SYNC_RECOGNIZE_FIELDS_MAIN.add(new PimFieldBean("sectionName", "getSectionName", "setSectionName", String.class, String.class));
    	// 查验数据需要同步的字段
    	SYNC_VERIFY_FIELDS_MAIN.add(new PimFieldBean("veriInvoiceId", "getVeriInvoiceId", "setVeriInvoiceId", Long.class, Long.class));
    	// Both verify time fields pair Long with Date; veriUserId below uses Long twice.
    	SYNC_VERIFY_FIELDS_MAIN.add(new PimFieldBean("veriRequestTime", "getVeriRequestTime", "setVeriRequestTime", Long.class, Date.class));
    	SYNC_VERIFY_FIELDS_MAIN.add(new PimFieldBean("veriResponseTime", "getVeriResponseTime", "setVeriResponseTime", Long.class, Date.class));
    	SYNC_VERIFY_FIELDS_MAIN.add(new PimFieldBean("veriUserName", "getVeriUserName", "setVeriUserName", String.class, String.class));
    	SYNC_VERIFY_FIELDS_MAIN.add(new PimFieldBean("veriUserId", "getVeriUserId", "setVeriUserId", Long.class, Long.class));
    	SYNC_VERIFY_FIELDS_MAIN.add(new PimFieldBean("veriRemark", "getVeriRemark", "setVeriRemark", String.class, String.class));
    	// 勾选数据需要同步的字段
    	SYNC_AUTH_FIELDS_MAIN.add(new PimFieldBean("taxInvoiceId", "getTaxInvoiceId", "setTaxInvoiceId", Long.class, Long.class));
    	// authSyncTime, authRequestTime, authResponseTime and checkTime all pair Long with Date.
    	// The status and style fields use Integer twice.
    	SYNC_AUTH_FIELDS_MAIN.add(new PimFieldBean("authSyncTime", "getAuthSyncTime", "setAuthSyncTime", Long.class, Date.class));
    	SYNC_AUTH_FIELDS_MAIN.add(new PimFieldBean("authSyncStatus", "getAuthSyncStatus", "setAuthSyncStatus", Integer.class, Integer.class));
    	SYNC_AUTH_FIELDS_MAIN.add(new PimFieldBean("authStatus", "getAuthStatus", "setAuthStatus", Integer.class, Integer.class));
    	SYNC_AUTH_FIELDS_MAIN.add(new PimFieldBean("authStyle", "getAuthStyle", "setAuthStyle", Integer.class, Integer.class));
    	SYNC_AUTH_FIELDS_MAIN.add(new PimFieldBean("authTaxPeriod", "getAuthTaxPeriod", "setAuthTaxPeriod", String.class, String.class));
    	SYNC_AUTH_FIELDS_MAIN.add(new PimFieldBean("authBussiDate", "getAuthBussiDate", "setAuthBussiDate", String.class, String.class));
    	SYNC_AUTH_FIELDS_MAIN.add(new PimFieldBean("authRequestTime", "getAuthRequestTime", "setAuthRequestTime", Long.class, Date.class));
    	SYNC_AUTH_FIELDS_MAIN.add(new PimFieldBean("authResponseTime", "getAuthResponseTime", "setAuthResponseTime", Long.class, Date.class));
    	SYNC_AUTH_FIELDS_MAIN.add(new PimFieldBean("authRequestUserName", "getAuthRequestUserName", "setAuthRequestUserName", String.class, String.class));
    	SYNC_AUTH_FIELDS_MAIN.add(new PimFieldBean("checkTime", "getCheckTime", "setCheckTime", Long.class, Date.class));
    	SYNC_AUTH_FIELDS_MAIN.add(new PimFieldBean("effectiveTaxAmount ", "getEffectiveTaxAmount", "setEffectiveTaxAmount", String.class, BigDecimal.class));
    	SYNC_AUTH_FIELDS_MAIN.add(new PimFieldBean("authUse", "getAuthUse", "setAuthUse", Integer.class, Integer.class));
    	SYNC_AUTH_FIELDS_MAIN.add(new PimFieldBean("authRequestUserId", "getAuthRequestUserId", "setAuthRequestUserId", Long.class, Long.class));
    	SYNC_AUTH_FIELDS_MAIN.add(new PimFieldBean("authRemark", "getAuthRemark", "setAuthRemark", String.class, String.class));
    	// 销项发票开票需要同步的字段
    	SYNC_SELLER_DIRECT_FIELDS_MAIN.add(new PimFieldBean("sellerInvoiceId", "getSellerInvoiceId", "setSellerInvoiceId", Long.class, Long.class));
    	// purchaserCompanyId is also in SYNC_COMM_FIELDS_MAIN, with the same arguments, and in
    	// each of the three seller sets.
    	SYNC_SELLER_DIRECT_FIELDS_MAIN.add(new PimFieldBean("purchaserCompanyId", "getPurchaserCompanyId", "setPurchaserCompanyId", Long.class, Long.class));
    	SYNC_SELLER_DIRECT_FIELDS_MAIN.add(new PimFieldBean("purchaserExternalCode", "getPurchaserExternalCode", "setPurchaserExternalCode", String.class, String.class));
    	SYNC_SELLER_DIRECT_FIELDS_MAIN.add(new PimFieldBean("purchaserNo", "getPurchaserNo", "setPurchaserNo", String.class, String.class));
    	// Here the accessor names do not follow from the field name: the field is
    	// "sellerCompanyId" but the getter and setter strings are getSellerId and setSellerId.
    	// Change the accessor strings and the field name separately. This entry is only in the
    	// direct set.
    	SYNC_SELLER_DIRECT_FIELDS_MAIN.add(new PimFieldBean("sellerCompanyId", "getSellerId", "setSellerId", Long.class, Long.class));
    	SYNC_SELLER_DIRECT_FIELDS_MAIN.add(new PimFieldBean("sellerExternalCode", "getSellerExternalCode", "setSellerExternalCode", String.class, String.class));
    	SYNC_SELLER_DIRECT_FIELDS_MAIN.add(new PimFieldBean("sellerNo", "getSellerNo", "setSellerNo", String.class, String.class));
    	SYNC_SELLER_DIRECT_FIELDS_MAIN.add(new PimFieldBean("sellerUserName", "getSellerUserName", "setSellerUserName", String.class, String.class));
    	SYNC_SELLER_DIRECT_FIELDS_MAIN.add(new PimFieldBean("redTime", "getRedTime", "setRedTime", Long.class, Date.class));
    	SYNC_SELLER_DIRECT_FIELDS_MAIN.add(new PimFieldBean("redNotificationNo", "getRedNotificationNo", "setRedNotificationNo", String.class, String.class));
    	SYNC_SELLER_DIRECT_FIELDS_MAIN.add(new PimFieldBean("redUserName", "getRedUserName", "setRedUserName", String.class, String.class));
    	SYNC_SELLER_DIRECT_FIELDS_MAIN.add(new PimFieldBean("customerNo", "getCustomerNo", "setCustomerNo", String.class, String.class));
    	SYNC_SELLER_DIRECT_FIELDS_MAIN.add(new PimFieldBean("bussinessId", "getBussinessId", "setBussinessId", Long.class, Long.class));
    	SYNC_SELLER_DIRECT_FIELDS_MAIN.add(new PimFieldBean("bussinessNo", "getBussinessNo", "setBussinessNo", String.class, String.class));
    	// ext1 through ext25 are all String for both classes, and the same twenty-five entries are
    	// repeated in the extract and manual sets; adding ext26 means adding it to all three.
    	SYNC_SELLER_DIRECT_FIELDS_MAIN.add(new PimFieldBean("ext1", "getExt1", "setExt1", String.class, String.class));
    	SYNC_SELLER_DIRECT_FIELDS_MAIN.add(new PimFieldBean("ext2", "getExt2", "setExt2", String.class, String.class));
    	SYNC_SELLER_DIRECT_FIELDS_MAIN.add(new PimFieldBean("ext3", "getExt3", "setExt3", String.class, String.class));
    	SYNC_SELLER_DIRECT_FIELDS_MAIN.add(new PimFieldBean("ext4", "getExt4", "setExt4", String.class, String.class));
    	SYNC_SELLER_DIRECT_FIELDS_MAIN.add(new PimFieldBean("ext5", "getExt5", "setExt5", String.class, String.class));
    	SYNC_SELLER_DIRECT_FIELDS_MAIN.add(new PimFieldBean("ext6", "getExt6", "setExt6", String.class, String.class));
    	SYNC_SELLER_DIRECT_FIELDS_MAIN.add(new PimFieldBean("ext7", "getExt7", "setExt7", String.class, String.class));
    	SYNC_SELLER_DIRECT_FIELDS_MAIN.add(new PimFieldBean("ext8", "getExt8", "setExt8", String.class, String.class));
    	SYNC_SELLER_DIRECT_FIELDS_MAIN.add(new PimFieldBean("ext9", "getExt9", "setExt9", String.class, String.class));
    	SYNC_SELLER_DIRECT_FIELDS_MAIN.add(new PimFieldBean("ext10", "getExt10", "setExt10", String.class, String.class));
    	SYNC_SELLER_DIRECT_FIELDS_MAIN.add(new PimFieldBean("ext11", "getExt11", "setExt11", String.class, String.class));
    	SYNC_SELLER_DIRECT_FIELDS_MAIN.add(new PimFieldBean("ext12", "getExt12", "setExt12", String.class, String.class));
    	SYNC_SELLER_DIRECT_FIELDS_MAIN.add(new PimFieldBean("ext13", "getExt13", "setExt13", String.class, String.class));
    	SYNC_SELLER_DIRECT_FIELDS_MAIN.add(new PimFieldBean("ext14", "getExt14", "setExt14", String.class, String.class));
    	SYNC_SELLER_DIRECT_FIELDS_MAIN.add(new PimFieldBean("ext15", "getExt15", "setExt15", String.class, String.class));
    	SYNC_SELLER_DIRECT_FIELDS_MAIN.add(new PimFieldBean("ext16", "getExt16", "setExt16", String.class, String.class));
    	SYNC_SELLER_DIRECT_FIELDS_MAIN.add(new PimFieldBean("ext17", "getExt17", "setExt17", String.class, String.class));
    	SYNC_SELLER_DIRECT_FIELDS_MAIN.add(new PimFieldBean("ext18", "getExt18", "setExt18", String.class, String.class));
    	SYNC_SELLER_DIRECT_FIELDS_MAIN.add(new PimFieldBean("ext19", "getExt19", "setExt19", String.class, String.class));
    	SYNC_SELLER_DIRECT_FIELDS_MAIN.add(new PimFieldBean("ext20", "getExt20", "setExt20", String.class, String.class));
    	SYNC_SELLER_DIRECT_FIELDS_MAIN.add(new PimFieldBean("ext21", "getExt21", "setExt21", String.class, String.class));
    	SYNC_SELLER_DIRECT_FIELDS_MAIN.add(new PimFieldBean("ext22", "getExt22", "setExt22", String.class, String.class));
    	SYNC_SELLER_DIRECT_FIELDS_MAIN.add(new PimFieldBean("ext23", "getExt23", "setExt23", String.class, String.class));
    	SYNC_SELLER_DIRECT_FIELDS_MAIN.add(new PimFieldBean("ext24", "getExt24", "setExt24", String.class, String.class));
    	SYNC_SELLER_DIRECT_FIELDS_MAIN.add(new PimFieldBean("ext25", "getExt25", "setExt25", String.class, String.class));
    	SYNC_SELLER_DIRECT_FIELDS_MAIN.add(new PimFieldBean("sellerUserId", "getSellerUserId", "setSellerUserId", Long.class, Long.class));
    	// originInvoiceNo and originInvoiceCode, both String, are present in all three seller
    	// sets.
    	SYNC_SELLER_DIRECT_FIELDS_MAIN.add(new PimFieldBean("originInvoiceNo", "getOriginInvoiceNo", "setOriginInvoiceNo", String.class, String.class));
    	SYNC_SELLER_DIRECT_FIELDS_MAIN.add(new PimFieldBean("originInvoiceCode", "getOriginInvoiceCode", "setOriginInvoiceCode", String.class, String.class));
    	SYNC_SELLER_DIRECT_FIELDS_MAIN.add(new PimFieldBean("pdfUrl", "getPdfUrl", "setPdfUrl", String.class, String.class));
    	SYNC_SELLER_DIRECT_FIELDS_MAIN.add(new PimFieldBean("recogInvoiceImageUrl", "getRecogInvoiceImageUrl", "setRecogInvoiceImageUrl", String.class, String.class));
    	SYNC_SELLER_DIRECT_FIELDS_MAIN.add(new PimFieldBean("redUserId", "getRedUserId", "setRedUserId", Long.class, Long.class));
    	SYNC_SELLER_DIRECT_FIELDS_MAIN.add(new PimFieldBean("redRemark", "getRedRemark", "setRedRemark", String.class, String.class));
    	// 销项发票提取需要同步的字段
    	SYNC_SELLER_EXTRACT_FIELDS_MAIN.add(new PimFieldBean("sellerInvoiceId", "getSellerInvoiceId", "setSellerInvoiceId", Long.class, Long.class));
    	// From here the extract set repeats the direct set's entries in the same order, except
    	// that it has no sellerCompanyId entry.
    	SYNC_SELLER_EXTRACT_FIELDS_MAIN.add(new PimFieldBean("purchaserCompanyId", "getPurchaserCompanyId", "setPurchaserCompanyId", Long.class, Long.class));
    	SYNC_SELLER_EXTRACT_FIELDS_MAIN.add(new PimFieldBean("purchaserExternalCode", "getPurchaserExternalCode", "setPurchaserExternalCode", String.class, String.class));
    	SYNC_SELLER_EXTRACT_FIELDS_MAIN.add(new PimFieldBean("purchaserNo", "getPurchaserNo", "setPurchaserNo", String.class, String.class));
    	SYNC_SELLER_EXTRACT_FIELDS_MAIN.add(new PimFieldBean("sellerExternalCode", "getSellerExternalCode", "setSellerExternalCode", String.class, String.class));
    	SYNC_SELLER_EXTRACT_FIELDS_MAIN.add(new PimFieldBean("sellerNo", "getSellerNo", "setSellerNo", String.class, String.class));
    	SYNC_SELLER_EXTRACT_FIELDS_MAIN.add(new PimFieldBean("sellerUserName", "getSellerUserName", "setSellerUserName", String.class, String.class));
    	SYNC_SELLER_EXTRACT_FIELDS_MAIN.add(new PimFieldBean("redTime", "getRedTime", "setRedTime", Long.class, Date.class));
    	SYNC_SELLER_EXTRACT_FIELDS_MAIN.add(new PimFieldBean("redNotificationNo", "getRedNotificationNo", "setRedNotificationNo", String.class, String.class));
    	SYNC_SELLER_EXTRACT_FIELDS_MAIN.add(new PimFieldBean("redUserName", "getRedUserName", "setRedUserName", String.class, String.class));
    	SYNC_SELLER_EXTRACT_FIELDS_MAIN.add(new PimFieldBean("customerNo", "getCustomerNo", "setCustomerNo", String.class, String.class));
    	SYNC_SELLER_EXTRACT_FIELDS_MAIN.add(new PimFieldBean("bussinessId", "getBussinessId", "setBussinessId", Long.class, Long.class));
    	SYNC_SELLER_EXTRACT_FIELDS_MAIN.add(new PimFieldBean("bussinessNo", "getBussinessNo", "setBussinessNo", String.class, String.class));
    	SYNC_SELLER_EXTRACT_FIELDS_MAIN.add(new PimFieldBean("ext1", "getExt1", "setExt1", String.class, String.class));
    	SYNC_SELLER_EXTRACT_FIELDS_MAIN.add(new PimFieldBean("ext2", "getExt2", "setExt2", String.class, String.class));
    	SYNC_SELLER_EXTRACT_FIELDS_MAIN.add(new PimFieldBean("ext3", "getExt3", "setExt3", String.class, String.class));
    	SYNC_SELLER_EXTRACT_FIELDS_MAIN.add(new PimFieldBean("ext4", "getExt4", "setExt4", String.class, String.class));
    	SYNC_SELLER_EXTRACT_FIELDS_MAIN.add(new PimFieldBean("ext5", "getExt5", "setExt5", String.class, String.class));
    	SYNC_SELLER_EXTRACT_FIELDS_MAIN.add(new PimFieldBean("ext6", "getExt6", "setExt6", String.class, String.class));
    	SYNC_SELLER_EXTRACT_FIELDS_MAIN.add(new PimFieldBean("ext7", "getExt7", "setExt7", String.class, String.class));
    	SYNC_SELLER_EXTRACT_FIELDS_MAIN.add(new PimFieldBean("ext8", "getExt8", "setExt8", String.class, String.class));
    	SYNC_SELLER_EXTRACT_FIELDS_MAIN.add(new PimFieldBean("ext9", "getExt9", "setExt9", String.class, String.class));
    	SYNC_SELLER_EXTRACT_FIELDS_MAIN.add(new PimFieldBean("ext10", "getExt10", "setExt10", String.class, String.class));
    	SYNC_SELLER_EXTRACT_FIELDS_MAIN.add(new PimFieldBean("ext11", "getExt11", "setExt11", String.class, String.class));
    	SYNC_SELLER_EXTRACT_FIELDS_MAIN.add(new PimFieldBean("ext12", "getExt12", "setExt12", String.class, String.class));
    	SYNC_SELLER_EXTRACT_FIELDS_MAIN.add(new PimFieldBean("ext13", "getExt13", "setExt13", String.class, String.class));
    	SYNC_SELLER_EXTRACT_FIELDS_MAIN.add(new PimFieldBean("ext14", "getExt14", "setExt14", String.class, String.class));
    	SYNC_SELLER_EXTRACT_FIELDS_MAIN.add(new PimFieldBean("ext15", "getExt15", "setExt15", String.class, String.class));
    	SYNC_SELLER_EXTRACT_FIELDS_MAIN.add(new PimFieldBean("ext16", "getExt16", "setExt16", String.class, String.class));
    	SYNC_SELLER_EXTRACT_FIELDS_MAIN.add(new PimFieldBean("ext17", "getExt17", "setExt17", String.class, String.class));
    	SYNC_SELLER_EXTRACT_FIELDS_MAIN.add(new PimFieldBean("ext18", "getExt18", "setExt18", String.class, String.class));
    	SYNC_SELLER_EXTRACT_FIELDS_MAIN.add(new PimFieldBean("ext19", "getExt19", "setExt19", String.class, String.class));
    	SYNC_SELLER_EXTRACT_FIELDS_MAIN.add(new PimFieldBean("ext20", "getExt20", "setExt20", String.class, String.class));
    	SYNC_SELLER_EXTRACT_FIELDS_MAIN.add(new PimFieldBean("ext21", "getExt21", "setExt21", String.class, String.class));
    	SYNC_SELLER_EXTRACT_FIELDS_MAIN.add(new PimFieldBean("ext22", "getExt22", "setExt22", String.class, String.class));
    	SYNC_SELLER_EXTRACT_FIELDS_MAIN.add(new PimFieldBean("ext23", "getExt23", "setExt23", String.class, String.class));
    	SYNC_SELLER_EXTRACT_FIELDS_MAIN.add(new PimFieldBean("ext24", "getExt24", "setExt24", String.class, String.class));
    	SYNC_SELLER_EXTRACT_FIELDS_MAIN.add(new PimFieldBean("ext25", "getExt25", "setExt25", String.class, String.class));
    	SYNC_SELLER_EXTRACT_FIELDS_MAIN.add(new PimFieldBean("sellerUserId", "getSellerUserId", "setSellerUserId", Long.class, Long.class));
    	SYNC_SELLER_EXTRACT_FIELDS_MAIN.add(new PimFieldBean("originInvoiceNo", "getOriginInvoiceNo", "setOriginInvoiceNo", String.class, String.class));
    	SYNC_SELLER_EXTRACT_FIELDS_MAIN.add(new PimFieldBean("originInvoiceCode", "getOriginInvoiceCode", "setOriginInvoiceCode", String.class, String.class));
    	SYNC_SELLER_EXTRACT_FIELDS_MAIN.add(new PimFieldBean("pdfUrl", "getPdfUrl", "setPdfUrl", String.class, String.class));
    	SYNC_SELLER_EXTRACT_FIELDS_MAIN.add(new PimFieldBean("recogInvoiceImageUrl", "getRecogInvoiceImageUrl", "setRecogInvoiceImageUrl", String.class, String.class));
    	SYNC_SELLER_EXTRACT_FIELDS_MAIN.add(new PimFieldBean("redUserId", "getRedUserId", "setRedUserId", Long.class, Long.class));
    	SYNC_SELLER_EXTRACT_FIELDS_MAIN.add(new PimFieldBean("redRemark", "getRedRemark", "setRedRemark", String.class, String.class));
    	// 销项发票手工录入需要同步的字段
    	SYNC_SELLER_MANUAL_FIELDS_MAIN.add(new PimFieldBean("sellerInvoiceId", "getSellerInvoiceId", "setSellerInvoiceId", Long.class, Long.class));
    	// The manual set repeats the extract set entry for entry, again without sellerCompanyId.
    	SYNC_SELLER_MANUAL_FIELDS_MAIN.add(new PimFieldBean("purchaserCompanyId", "getPurchaserCompanyId", "setPurchaserCompanyId", Long.class, Long.class));
    	SYNC_SELLER_MANUAL_FIELDS_MAIN.add(new PimFieldBean("purchaserExternalCode", "getPurchaserExternalCode", "setPurchaserExternalCode", String.class, String.class));
    	SYNC_SELLER_MANUAL_FIELDS_MAIN.add(new PimFieldBean("purchaserNo", "getPurchaserNo", "setPurchaserNo", String.class, String.class));
    	SYNC_SELLER_MANUAL_FIELDS_MAIN.add(new PimFieldBean("sellerExternalCode", "getSellerExternalCode", "setSellerExternalCode", String.class, String.class));
    	SYNC_SELLER_MANUAL_FIELDS_MAIN.add(new PimFieldBean("sellerNo", "getSellerNo", "setSellerNo", String.class, String.class));
    	SYNC_SELLER_MANUAL_FIELDS_MAIN.add(new PimFieldBean("sellerUserName", "getSellerUserName", "setSellerUserName", String.class, String.class));
    	SYNC_SELLER_MANUAL_FIELDS_MAIN.add(new PimFieldBean("redTime", "getRedTime", "setRedTime", Long.class, Date.class));
    	SYNC_SELLER_MANUAL_FIELDS_MAIN.add(new PimFieldBean("redNotificationNo", "getRedNotificationNo", "setRedNotificationNo", String.class, String.class));
    	SYNC_SELLER_MANUAL_FIELDS_MAIN.add(new PimFieldBean("redUserName", "getRedUserName", "setRedUserName", String.class, String.class));
    	SYNC_SELLER_MANUAL_FIELDS_MAIN.add(new PimFieldBean("customerNo", "getCustomerNo", "setCustomerNo", String.class, String.class));
    	SYNC_SELLER_MANUAL_FIELDS_MAIN.add(new PimFieldBean("bussinessId", "getBussinessId", "setBussinessId", Long.class, Long.class));
    	SYNC_SELLER_MANUAL_FIELDS_MAIN.add(new PimFieldBean("bussinessNo", "getBussinessNo", "setBussinessNo", String.class, String.class));
    	SYNC_SELLER_MANUAL_FIELDS_MAIN.add(new PimFieldBean("ext1", "getExt1", "setExt1", String.class, String.class));
    	SYNC_SELLER_MANUAL_FIELDS_MAIN.add(new PimFieldBean("ext2", "getExt2", "setExt2", String.class, String.class));
    	SYNC_SELLER_MANUAL_FIELDS_MAIN.add(new PimFieldBean("ext3", "getExt3", "setExt3", String.class, String.class));
    	SYNC_SELLER_MANUAL_FIELDS_MAIN.add(new PimFieldBean("ext4", "getExt4", "setExt4", String.class, String.class));
    	SYNC_SELLER_MANUAL_FIELDS_MAIN.add(new PimFieldBean("ext5", "getExt5", "setExt5", String.class, String.class));
    	SYNC_SELLER_MANUAL_FIELDS_MAIN.add(new PimFieldBean("ext6", "getExt6", "setExt6", String.class, String.class));
    	SYNC_SELLER_MANUAL_FIELDS_MAIN.add(new PimFieldBean("ext7", "getExt7", "setExt7", String.class, String.class));
    	SYNC_SELLER_MANUAL_FIELDS_MAIN.add(new PimFieldBean("ext8", "getExt8", "setExt8", String.class, String.class));
    	SYNC_SELLER_MANUAL_FIELDS_MAIN.add(new PimFieldBean("ext9", "getExt9", "setExt9", String.class, String.class));
    	SYNC_SELLER_MANUAL_FIELDS_MAIN.add(new PimFieldBean("ext10", "getExt10", "setExt10", String.class, String.class));
    	SYNC_SELLER_MANUAL_FIELDS_MAIN.add(new PimFieldBean("ext11", "getExt11", "setExt11", String.class, String.class));
    	SYNC_SELLER_MANUAL_FIELDS_MAIN.add(new PimFieldBean("ext12", "getExt12", "setExt12", String.class, String.class));
    	SYNC_SELLER_MANUAL_FIELDS_MAIN.add(new PimFieldBean("ext13", "getExt13", "setExt13", String.class, String.class));
    	SYNC_SELLER_MANUAL_FIELDS_MAIN.add(new PimFieldBean("ext14", "getExt14", "setExt14", String.class, String.class));
    	SYNC_SELLER_MANUAL_FIELDS_MAIN.add(new PimFieldBean("ext15", "getExt15", "setExt15", String.class, String.class));
    	SYNC_SELLER_MANUAL_FIELDS_MAIN.add(new PimFieldBean("ext16", "getExt16", "setExt16", String.class, String.class));
    	SYNC_SELLER_MANUAL_FIELDS_MAIN.add(new PimFieldBean("ext17", "getExt17", "setExt17", String.class, String.class));
    	SYNC_SELLER_MANUAL_FIELDS_MAIN.add(new PimFieldBean("ext18", "getExt18", "setExt18", String.class, String.class));
    	SYNC_SELLER_MANUAL_FIELDS_MAIN.add(new PimFieldBean("ext19", "getExt19", "setExt19", String.class, String.class));
    	SYNC_SELLER_MANUAL_FIELDS_MAIN.add(new PimFieldBean("ext20", "getExt20", "setExt20", String.class, String.class));
    	SYNC_SELLER_MANUAL_FIELDS_MAIN.add(new PimFieldBean("ext21", "getExt21", "setExt21", String.class, String.class));
    	SYNC_SELLER_MANUAL_FIELDS_MAIN.add(new PimFieldBean("ext22", "getExt22", "setExt22", String.class, String.class));
    	SYNC_SELLER_MANUAL_FIELDS_MAIN.add(new PimFieldBean("ext23", "getExt23", "setExt23", String.class, String.class));
    	SYNC_SELLER_MANUAL_FIELDS_MAIN.add(new PimFieldBean("ext24", "getExt24", "setExt24", String.class, String.class));
    	SYNC_SELLER_MANUAL_FIELDS_MAIN.add(new PimFieldBean("ext25", "getExt25", "setExt25", String.class, String.class));
    	SYNC_SELLER_MANUAL_FIELDS_MAIN.add(new PimFieldBean("sellerUserId", "getSellerUserId", "setSellerUserId", Long.class, Long.class));
    	SYNC_SELLER_MANUAL_FIELDS_MAIN.add(new PimFieldBean("originInvoiceNo", "getOriginInvoiceNo", "setOriginInvoiceNo", String.class, String.class));
    	SYNC_SELLER_MANUAL_FIELDS_MAIN.add(new PimFieldBean("originInvoiceCode", "getOriginInvoiceCode", "setOriginInvoiceCode", String.class, String.class));
    	SYNC_SELLER_MANUAL_FIELDS_MAIN.add(new PimFieldBean("pdfUrl", "getPdfUrl", "setPdfUrl", String.class, String.class));
    	SYNC_SELLER_MANUAL_FIELDS_MAIN.add(new PimFieldBean("recogInvoiceImageUrl", "getRecogInvoiceImageUrl", "setRecogInvoiceImageUrl", String.class, String.class));
    	SYNC_SELLER_MANUAL_FIELDS_MAIN.add(new PimFieldBean("redUserId", "getRedUserId", "setRedUserId", Long.class, Long.class));
    	SYNC_SELLER_MANUAL_FIELDS_MAIN.add(new PimFieldBean("redRemark", "getRedRemark", "setRedRemark", String.class, String.class));
    	// 发票明细字段
    	SYNC_INVOICE_ITEM_FIELDS.add(new PimFieldBean("cargoCode", "getCargoCode", "setCargoCode", String.class, String.class));
    	// Item descriptors follow the same five-argument pattern as the main sets, with names
    	// matching the get and set strings.
    	SYNC_INVOICE_ITEM_FIELDS.add(new PimFieldBean("cargoName", "getCargoName", "setCargoName", String.class, String.class));
    	SYNC_INVOICE_ITEM_FIELDS.add(new PimFieldBean("itemSpec", "getItemSpec", "setItemSpec", String.class, String.class));
    	SYNC_INVOICE_ITEM_FIELDS.add(new PimFieldBean("quantityUnit", "getQuantityUnit", "setQuantityUnit", String.class, String.class));
    	// quantity pairs String with BigDecimal, like the money fields below.
    	SYNC_INVOICE_ITEM_FIELDS.add(new PimFieldBean("quantity", "getQuantity", "setQuantity", String.class, BigDecimal.class));
    	SYNC_INVOICE_ITEM_FIELDS.add(new PimFieldBean("taxRate", "getTaxRate", "setTaxRate", String.class, String.class));
    	SYNC_INVOICE_ITEM_FIELDS.add(new PimFieldBean("unitPrice", "getUnitPrice", "setUnitPrice", String.class, BigDecimal.class));
    	SYNC_INVOICE_ITEM_FIELDS.add(new PimFieldBean("amountWithoutTax", "getAmountWithoutTax", "setAmountWithoutTax", String.class, BigDecimal.class));
    	SYNC_INVOICE_ITEM_FIELDS.add(new PimFieldBean("taxAmount", "getTaxAmount", "setTaxAmount", String.class, BigDecimal.class));
    	SYNC_INVOICE_ITEM_FIELDS.add(new PimFieldBean("amountWithTax", "getAmountWithTax", "setAmountWithTax", String.class, BigDecimal.class));
    	SYNC_INVOICE_ITEM_FIELDS.add(new PimFieldBean("discountWithoutTax", "getDiscountWithoutTax", "setDiscountWithoutTax", String.class, BigDecimal.class));
    	SYNC_INVOICE_ITEM_FIELDS.add(new PimFieldBean("discountTax", "getDiscountTax", "setDiscountTax", String.class, BigDecimal.class));
    	SYNC_INVOICE_ITEM_FIELDS.add(new PimFieldBean("discountWithTax", "getDiscountWithTax", "setDiscountWithTax", String.class, BigDecimal.class));
    	SYNC_INVOICE_ITEM_FIELDS.add(new PimFieldBean("discountRate", "getDiscountRate", "setDiscountRate", String.class, BigDecimal.class));
    	SYNC_INVOICE_ITEM_FIELDS.add(new PimFieldBean("taxItem", "getTaxItem", "setTaxItem", String.class, String.class));
    	SYNC_INVOICE_ITEM_FIELDS.add(new PimFieldBean("goodsNoVer", "getGoodsNoVer", "setGoodsNoVer", String.class, String.class));
    	SYNC_INVOICE_ITEM_FIELDS.add(new PimFieldBean("goodsTaxNo", "getGoodsTaxNo", "setGoodsTaxNo", String.class, String.class));
    	SYNC_INVOICE_ITEM_FIELDS.add(new PimFieldBean("goodsErpNo", "getGoodsErpNo", "setGoodsErpNo", String.class, String.class));
    	SYNC_INVOICE_ITEM_FIELDS.add(new PimFieldBean("plateNumber", "getPlateNumber", "setPlateNumber", String.class, String.class));
    	SYNC_INVOICE_ITEM_FIELDS.add(new PimFieldBean("vehicleType", "getVehicleType", "setVehicleType", String.class, String.class));
    	SYNC_INVOICE_ITEM_FIELDS.add(new PimFieldBean("tollStartDate", "getTollStartDate", "setTollStartDate", String.class, String.class));
    	SYNC_INVOICE_ITEM_FIELDS.add(new PimFieldBean("tollEndDate", "getTollEndDate", "setTollEndDate", String.class, String.class));
    	SYNC_INVOICE_ITEM_FIELDS.add(new PimFieldBean("taxPreFlag", "getTaxPreFlag", "setTaxPreFlag", String.class, String.class));
    	SYNC_INVOICE_ITEM_FIELDS.add(new PimFieldBean("taxPreContent", "getTaxPreContent", "setTaxPreContent", String.class, String.class));
    	// taxRateType, discountFlag and priceMethod are the Integer-for-both entries among the
    	// item fields.
    	SYNC_INVOICE_ITEM_FIELDS.add(new PimFieldBean("taxRateType", "getTaxRateType", "setTaxRateType", Integer.class, Integer.class));
    	// Pairs String with BigDecimal, like the other amount fields in this set.
    	SYNC_INVOICE_ITEM_FIELDS.add(new PimFieldBean("taxDedunction", "getTaxDedunction", "setTaxDedunction", String.class, BigDecimal.class));
    	SYNC_INVOICE_ITEM_FIELDS.add(new PimFieldBean("discountFlag", "getDiscountFlag", "setDiscountFlag", Integer.class, Integer.class));
    	SYNC_INVOICE_ITEM_FIELDS.add(new PimFieldBean("priceMethod", "getPriceMethod", "setPriceMethod", Integer.class, Integer.class));
    	
    	// 付款状态描述
    	PAYMENT_STATUS_DESC.put(PimPaymentStatusEnum.NOT_PAYMENT.code(), PimPaymentStatusEnum.NOT_PAYMENT.name());
    	// PART_PAYMENT maps to the string "PART_PAYMENT", the value Enum.name() returns for that
    	// constant.
    	PAYMENT_STATUS_DESC.put(PimPaymentStatusEnum.PART_PAYMENT.code(), PimPaymentStatusEnum.PART_PAYMENT.name());
    	// Third and last entry. For example, get with PAYMENT's code returns "PAYMENT".
    	PAYMENT_STATUS_DESC.put(PimPaymentStatusEnum.PAYMENT.code(), PimPaymentStatusEnum.PAYMENT.name());
    }
	
}
