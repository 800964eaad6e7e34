/*
 * Holds one order's header fields as a mutable data object extending BaseDomain, with accessors,
 * toString, equals and hashCode generated by Lombok.
 */
package com.calnelor.janus.bridgehead.integration.dto;

import com.calnelor.apollo.core.domain.BaseDomain;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.math.BigDecimal;

/**
 * With callSuper = false, equals and hashCode compare only the fields declared here and ignore any
 * state inherited from BaseDomain.
 */
@EqualsAndHashCode(callSuper = false)
@Data
public class OrderMainDto extends BaseDomain {
    private String id;
    private String groupFlag;
    private String storeCode;
    private String posNo;
    private String posDate;
    private String systemCode;
    private String itemName;
    /**
     * Both amounts start at zero instead of null, so a freshly built object can be summed without
     * a null check, though a setter can still assign null.
     */
    private BigDecimal amountWithTax = new BigDecimal(0);
    private BigDecimal outerDiscountWithTax = new BigDecimal(0);
    private String invoiceType;
    private String miAccount;
    private String saleCheckId;
    private String remark;
    private String cashierName;
    private String checkerName;
    private String invoicerName;
    private String originInvoiceNo;
    private String originInvoiceCode;
    private String email;
    private String createdTime;
    /**
     * These flags are boxed Integers, so they stay null until set.
     */
    private Integer isLock;
    private Integer isValid;
    private String joinchar;
    private String sellerInfoFill;
    private String purchaserInfoFill;


}
