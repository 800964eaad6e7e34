/*
 * Holds one item line of a seller invoice, which points to its header through sellerInvoiceId and
 * carries goods identity, order and settlement references, quantity, price, rate and amounts.
 * Jackson builds it through the setters and writes it through the getters; each field is a String,
 * so numbers keep their exact text and nothing is computed or checked here.
 */
package com.calnelor.dmz.ks.domain.returnBean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SellerInvoiceDetails {
    /**
     * Nothing here checks that this value matches an existing header id.
     */
    private String sellerInvoiceId;//关联销项发票的ID
    private String itemSpec;//型号
    private String goodsTaxNo;//商品税号
    private String orderNo;//订单号
    private String cargoCode;//商品代码
    private String settlementItemId;//结算单项的ID
    private String quantityUnit;//数量单位
    private String cargoName;//货物或应税劳务名称
    private String taxRate;//税率
    private String taxAmount;//税额
    private String amountWithTax;//含税金额
    /**
     * Unit price times quantity is not compared with amountWithoutTax here: quantity "2" at
     * "50.00" next to amountWithoutTax "100.00" are carried as three separate strings.
     */
    private String unitPrice;//单价
    private String amountWithoutTax;//不含税金额
    private String quantity;//数量

    public String getItemSpec() {
        return itemSpec;
    }

    public void setItemSpec(String itemSpec) {
        this.itemSpec = itemSpec;
    }

    public String getGoodsTaxNo() {
        return goodsTaxNo;
    }

    public void setGoodsTaxNo(String goodsTaxNo) {
        this.goodsTaxNo = goodsTaxNo;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getCargoCode() {
        return cargoCode;
    }

    public void setCargoCode(String cargoCode) {
        this.cargoCode = cargoCode;
    }

    public String getSettlementItemId() {
        return settlementItemId;
    }

    public void setSettlementItemId(String settlementItemId) {
        this.settlementItemId = settlementItemId;
    }

    public String getQuantityUnit() {
        return quantityUnit;
    }

    public void setQuantityUnit(String quantityUnit) {
        this.quantityUnit = quantityUnit;
    }

    public String getCargoName() {
        return cargoName;
    }

    public void setCargoName(String cargoName) {
        this.cargoName = cargoName;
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

    public String getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(String unitPrice) {
        this.unitPrice = unitPrice;
    }

    public String getAmountWithoutTax() {
        return amountWithoutTax;
    }

    public void setAmountWithoutTax(String amountWithoutTax) {
        this.amountWithoutTax = amountWithoutTax;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    /**
     * These accessors sit last in the class, but the JSON key "sellerInvoiceId" comes from their
     * names, not their position.
     */
    public String getSellerInvoiceId() {
        return sellerInvoiceId;
    }

    public void setSellerInvoiceId(String sellerInvoiceId) {
        this.sellerInvoiceId = sellerInvoiceId;
    }
}
