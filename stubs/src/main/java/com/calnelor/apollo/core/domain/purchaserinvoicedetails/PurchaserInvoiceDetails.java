// Stand-in for the apollo core library's purchaser invoice details entity (the library cannot be had);
// the only user, 003_ks PurchaserInvoiceDetailsDao, names the type and uses no member.
package com.calnelor.apollo.core.domain.purchaserinvoicedetails;

public class PurchaserInvoiceDetails {
}
