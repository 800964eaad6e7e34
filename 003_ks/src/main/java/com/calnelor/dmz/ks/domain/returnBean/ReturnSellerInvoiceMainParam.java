/*
 * Groups one invoice header and a separate list of item lines into a single JSON object, and skips
 * unknown keys instead of failing. Jackson fills both parts through the setters, and this list is
 * independent of the header's own detail list.
 */
package com.calnelor.dmz.ks.domain.returnBean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ReturnSellerInvoiceMainParam {
    private ReturnSellerInvoiceMain sellerInvoiceMain;
    private List<SellerInvoiceDetails> sellerInvoiceDetails;

    public List<SellerInvoiceDetails> getSellerInvoiceDetails() {
        return sellerInvoiceDetails;
    }

    public void setSellerInvoiceDetails(List<SellerInvoiceDetails> sellerInvoiceDetails) {
        this.sellerInvoiceDetails = sellerInvoiceDetails;
    }

    public ReturnSellerInvoiceMain getSellerInvoiceMain() {
        return sellerInvoiceMain;
    }

    public void setSellerInvoiceMain(ReturnSellerInvoiceMain sellerInvoiceMain) {
        this.sellerInvoiceMain = sellerInvoiceMain;
    }
}
