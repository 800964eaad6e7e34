/*
 * Serializable holder that pairs one purchaser invoice header with its list of detail lines, so
 * both travel together as one object.
 */
package com.calnelor.dmz.ks.domain;

import java.io.Serializable;
import java.util.List;

public class PurchaserInvoiceMainParam implements Serializable {

    public PurchaserInvoiceMain purchaserInvoiceMain;

    /**
     * The fields are public as well as exposed through accessors, and the setters store the given
     * references without copying, so callers share the same list.
     */
    public List<PurchaserInvoiceDetail> purchaserInvoiceDetails;

    public PurchaserInvoiceMain getPurchaserInvoiceMain() {
        return purchaserInvoiceMain;
    }

    public void setPurchaserInvoiceMain(PurchaserInvoiceMain purchaserInvoiceMain) {
        this.purchaserInvoiceMain = purchaserInvoiceMain;
    }

    public List<PurchaserInvoiceDetail> getPurchaserInvoiceDetails() {
        return purchaserInvoiceDetails;
    }

    public void setPurchaserInvoiceDetails(List<PurchaserInvoiceDetail> purchaserInvoiceDetails) {
        this.purchaserInvoiceDetails = purchaserInvoiceDetails;
    }
}
