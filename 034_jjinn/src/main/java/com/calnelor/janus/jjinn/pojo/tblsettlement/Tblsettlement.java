/*
 * JPA entity for one settlement record, keyed by the composite identifier in
 * TblsettlementPrimarykey. It carries seller, purchaser, shipper and line-item data beside totals
 * and status flags. Lombok builds the accessors and constructors at compile time, and without
 * @Table the provider derives the table name from the class name.
 */
package com.calnelor.janus.jjinn.pojo.tblsettlement;

import java.sql.Date;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
@Entity
public class Tblsettlement {

    /**
     * The key's own fields become columns of this table, and the key class must define equality
     * for lookups by id.
     */
    @EmbeddedId
    private TblsettlementPrimarykey tblsettlementPrimarykey;
    
    private String businessbilltype;

    private String cooperateflag;

    private String customebilltype;

    private String invoicetype;

    /**
     * Providers map java.sql.Date to SQL DATE by default, so the time of day is not kept here or
     * in the other Date fields.
     */
    private Date predictinvoicedate;

    private String settlementperiod;

    private String groupflag;

    private String sellerinfomodel;

    private String sellertaxno;

    private String sellername;

    private String sellerno;

    private String selleraddress;

    private String sellertel;

    private String sellerbankname;

    private String sellerbankaccount;

    private String sellermanageunit;

    private String purchaserinfomodel;

    private String purchasertaxno;

    private String purchasername;

    private String purchaserno;

    private String purchaseraddress;

    private String purchasertel;

    private String purchaserbankname;

    private String purchaserbankaccount;

    private String purchasermanageunit;

    private String shippername;

    private String shippertaxno;

    private String shipperno;

    private String consignername;

    private String consignerno;

    private String consignertaxno;

    private String originviaarrivalplace;

    private String infolistname;

    private String vehiclekindno;

    private String vehicletonnage;

    /**
     * Totals, rates, quantities and prices are held as text, so any arithmetic or comparison must
     * parse them first.
     */
    private String taxratetotal;

    private String amountwithouttaxtotal;

    private String taxamounttotal;

    private String amountwithtaxtotal;

    private String deductionstotal;

    private String remark;

    private String origininvoiceno;

    private String origininvoicecode;

    private String rednotificationno;

    private String confirmflag;

    private String continueflag;

    private String lockflag;

    private String status;

    private String info;

    private Date processtime;

    private String settlementmethod;

    private String acctperiod;

    private String transportmethod;

    private String invoicegoodscounterparts;

    private String contractdetailno;

    private String orderdetailno;

    private String commfmlydesc;

    private String commdesc;

    private String categorydesc;

    private String itemcode;

    private String itemname;

    private String itemspec;

    private String quantityunit;

    private String quantity;

    private String pricemethod;

    private String taxrate;

    private String unitprice;

    private String amountwithouttax;

    private String taxamount;

    private String amountwithtax;

    private String discountwithouttax;

    private String discounttax;

    private String discountwithtax;

    private String deductions;

    private String goodsnover;

    private String goodstaxno;

    private String taxpre;

    private String taxprecon;

    private String zerotax;

    private String taxdedunction;

    private String otherremark;

    private Date createdate;

    private String createoperator;

    private Date updatedate;

    private String updateoperator;

    /**
     * Unlike ext02 and ext03, this extension column is typed as a Date.
     */
    private Date ext01;

    private String ext02;

    private String ext03;
}
