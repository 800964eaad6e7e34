/*
 * Holds one seller invoice header read from JSON: buyer and seller identity, bank and contact
 * data, signers, the original and red-letter references, status, totals, a PDF link and the
 * invoice's item lines. Jackson creates it and fills it through the public setters, and reads it
 * back through the getters, since the fields themselves are private. Each value other than the
 * detail list is a raw String, so amounts, rate, date and status keep their exact incoming text
 * and are never parsed, rounded or validated here. The class has no logic beyond holding these
 * values, so callers must interpret and check them.
 */
package com.calnelor.dmz.ks.domain.returnBean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * JSON properties with no matching setter are skipped instead of making deserialization fail, so
 * extra fields from the sender do not break reading; their values are simply dropped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ReturnSellerInvoiceMain {

    private String id;//返回id
    private String invoicerName;//开票人
    private String purchaserBankAccount;//购买方银行帐号
    private String sellerName;//销售方名称
    private String sellerNo;//销售方编号
    private String sellerAddress;//销售方地址
    private String remark;//备注
    private String tenantCode;//租户编码
    private String purchaserAddress;//购买方地址
    private String purchaserNo;//购买方编号
    private String purchaserBankInfo;//购买方开户行及帐号
    private String sellerBankInfo;//销售方开户行及帐号
    private String sellerAddrTel;//销售方地址及电话
    private String redNotificationNo;//红字确认单编号
    private String invoiceType;//发票类型
    private String sellerTel;//销售方电话
    private String invoiceCode;//发票代码
    private String invoiceNo;//发票号码
    private String cashierName;//收款人
    private String originInvoiceCode;//原发票代码
    private String settlementNo;//结算单号
    private String purchaserTel;//购买方电话
    private String purchaserName;//购买方名称
    private String sellerBankName;//销方银行名称
    private String sellerTaxNo;//销售方税号
    private String purchaserTaxNo;//购买方税号
    private String originInvoiceNo;//原发票号码
    private String sellerBankAccount;//销方银行账号
    private String purchaserAddrTel;//购方地址电话
    /**
     * Kept as text in whatever date format the JSON carries; nothing here parses it or checks its
     * format.
     */
    private String paperDrewDate;//开票日期
    private String checkerName;//复核人
    private String purchaserBankName;//购买方银行名称
    private String status;//发票状态
    /**
     * These four money and rate fields are Strings, so a value like "100.00" keeps its scale, and
     * nothing here checks that they agree: for example, 100.00 without tax plus 13.00 tax against
     * 113.00 with tax is not verified.
     */
    private String amountWithoutTax;//发票金额
    private String taxRate;//发票税率
    private String taxAmount;//税额
    private String amountWithTax;//含税金额
    private String checkCode;//校验码
    /**
     * The accessors are named geteUrl and seteUrl, so Jackson strips get/set, keeps the lowercase
     * 'e' and binds the JSON key "eUrl"; names like getEUrl would bind "eurl" under Jackson's
     * default naming, which would change the wire format.
     */
    private String eUrl;//pdf地址
    /**
     * Item lines nested inside the header; the field stays null when the JSON omits it, because it
     * has no initializer. ReturnSellerInvoiceMainParam carries a list of the same type beside the
     * header, and nothing here keeps the two lists in step.
     */
    private List<SellerInvoiceDetails> sellerInvoiceDetails;

    /**
     * Returns the stored list itself, not a copy, so a caller that changes it changes this object.
     */
    public List<SellerInvoiceDetails> getSellerInvoiceDetails() {
        return sellerInvoiceDetails;
    }

    /**
     * Stores the caller's reference without copying; later edits to that list show up here, and
     * null is accepted.
     */
    public void setSellerInvoiceDetails(List<SellerInvoiceDetails> sellerInvoiceDetails) {
        this.sellerInvoiceDetails = sellerInvoiceDetails;
    }

    public String getInvoicerName() {
        return invoicerName;
    }

    public void setInvoicerName(String invoicerName) {
        this.invoicerName = invoicerName;
    }

    public String getPurchaserBankAccount() {
        return purchaserBankAccount;
    }

    public void setPurchaserBankAccount(String purchaserBankAccount) {
        this.purchaserBankAccount = purchaserBankAccount;
    }

    public String getSellerName() {
        return sellerName;
    }

    public void setSellerName(String sellerName) {
        this.sellerName = sellerName;
    }

    public String getSellerNo() {
        return sellerNo;
    }

    public void setSellerNo(String sellerNo) {
        this.sellerNo = sellerNo;
    }

    public String getSellerAddress() {
        return sellerAddress;
    }

    public void setSellerAddress(String sellerAddress) {
        this.sellerAddress = sellerAddress;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getTenantCode() {
        return tenantCode;
    }

    public void setTenantCode(String tenantCode) {
        this.tenantCode = tenantCode;
    }

    public String getPurchaserAddress() {
        return purchaserAddress;
    }

    public void setPurchaserAddress(String purchaserAddress) {
        this.purchaserAddress = purchaserAddress;
    }

    public String getPurchaserNo() {
        return purchaserNo;
    }

    public void setPurchaserNo(String purchaserNo) {
        this.purchaserNo = purchaserNo;
    }

    public String getPurchaserBankInfo() {
        return purchaserBankInfo;
    }

    public void setPurchaserBankInfo(String purchaserBankInfo) {
        this.purchaserBankInfo = purchaserBankInfo;
    }

    public String getSellerBankInfo() {
        return sellerBankInfo;
    }

    public void setSellerBankInfo(String sellerBankInfo) {
        this.sellerBankInfo = sellerBankInfo;
    }

    public String getSellerAddrTel() {
        return sellerAddrTel;
    }

    public void setSellerAddrTel(String sellerAddrTel) {
        this.sellerAddrTel = sellerAddrTel;
    }

    public String getRedNotificationNo() {
        return redNotificationNo;
    }

    public void setRedNotificationNo(String redNotificationNo) {
        this.redNotificationNo = redNotificationNo;
    }

    public String getInvoiceType() {
        return invoiceType;
    }

    public void setInvoiceType(String invoiceType) {
        this.invoiceType = invoiceType;
    }

    public String getSellerTel() {
        return sellerTel;
    }

    public void setSellerTel(String sellerTel) {
        this.sellerTel = sellerTel;
    }

    public String getInvoiceCode() {
        return invoiceCode;
    }

    public void setInvoiceCode(String invoiceCode) {
        this.invoiceCode = invoiceCode;
    }

    public String getInvoiceNo() {
        return invoiceNo;
    }

    public void setInvoiceNo(String invoiceNo) {
        this.invoiceNo = invoiceNo;
    }

    public String getCashierName() {
        return cashierName;
    }

    public void setCashierName(String cashierName) {
        this.cashierName = cashierName;
    }

    /**
     * The original code and number, together with redNotificationNo, are plain values; no rule
     * here ties their presence to invoiceType or status.
     */
    public String getOriginInvoiceCode() {
        return originInvoiceCode;
    }

    public void setOriginInvoiceCode(String originInvoiceCode) {
        this.originInvoiceCode = originInvoiceCode;
    }

    public String getSettlementNo() {
        return settlementNo;
    }

    public void setSettlementNo(String settlementNo) {
        this.settlementNo = settlementNo;
    }

    public String getPurchaserTel() {
        return purchaserTel;
    }

    public void setPurchaserTel(String purchaserTel) {
        this.purchaserTel = purchaserTel;
    }

    public String getPurchaserName() {
        return purchaserName;
    }

    public void setPurchaserName(String purchaserName) {
        this.purchaserName = purchaserName;
    }

    public String getSellerBankName() {
        return sellerBankName;
    }

    public void setSellerBankName(String sellerBankName) {
        this.sellerBankName = sellerBankName;
    }

    public String getSellerTaxNo() {
        return sellerTaxNo;
    }

    public void setSellerTaxNo(String sellerTaxNo) {
        this.sellerTaxNo = sellerTaxNo;
    }

    public String getPurchaserTaxNo() {
        return purchaserTaxNo;
    }

    public void setPurchaserTaxNo(String purchaserTaxNo) {
        this.purchaserTaxNo = purchaserTaxNo;
    }

    public String getOriginInvoiceNo() {
        return originInvoiceNo;
    }

    public void setOriginInvoiceNo(String originInvoiceNo) {
        this.originInvoiceNo = originInvoiceNo;
    }

    public String getSellerBankAccount() {
        return sellerBankAccount;
    }

    public void setSellerBankAccount(String sellerBankAccount) {
        this.sellerBankAccount = sellerBankAccount;
    }

    public String getPurchaserAddrTel() {
        return purchaserAddrTel;
    }

    public void setPurchaserAddrTel(String purchaserAddrTel) {
        this.purchaserAddrTel = purchaserAddrTel;
    }

    public String getPaperDrewDate() {
        return paperDrewDate;
    }

    public void setPaperDrewDate(String paperDrewDate) {
        this.paperDrewDate = paperDrewDate;
    }

    public String getCheckerName() {
        return checkerName;
    }

    public void setCheckerName(String checkerName) {
        this.checkerName = checkerName;
    }

    public String getPurchaserBankName() {
        return purchaserBankName;
    }

    public void setPurchaserBankName(String purchaserBankName) {
        this.purchaserBankName = purchaserBankName;
    }

    /**
     * Free text; no set of allowed status values is enforced here.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAmountWithoutTax() {
        return amountWithoutTax;
    }

    public void setAmountWithoutTax(String amountWithoutTax) {
        this.amountWithoutTax = amountWithoutTax;
    }

    public String getTaxRate() {
        return taxRate;
    }

    public void setTaxRate(String taxRate) {
        this.taxRate = taxRate;
    }

    public String getTaxAmount() {
        return taxAmount;
    }

    public void setTaxAmount(String taxAmount) {
        this.taxAmount = taxAmount;
    }

    public String getAmountWithTax() {
        return amountWithTax;
    }

    public void setAmountWithTax(String amountWithTax) {
        this.amountWithTax = amountWithTax;
    }

    public String getCheckCode() {
        return checkCode;
    }

    public void setCheckCode(String checkCode) {
        this.checkCode = checkCode;
    }

    public String geteUrl() {
        return eUrl;
    }

    public void seteUrl(String eUrl) {
        this.eUrl = eUrl;
    }

    public String getId() {
        return id;
    }

    /**
     * Accepts any String, including null or empty; uniqueness is not checked here.
     */
    public void setId(String id) {
        this.id = id;
    }
}
