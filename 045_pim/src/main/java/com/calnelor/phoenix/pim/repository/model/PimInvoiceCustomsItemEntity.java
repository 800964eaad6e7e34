package com.calnelor.phoenix.pim.repository.model;

import com.calnelor.xplatdata.base.BaseEntity;
import java.math.BigDecimal;
import java.util.Date;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 表 pim_invoice_customs_item
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class PimInvoiceCustomsItemEntity extends BaseEntity {
    private String cargoName;
    private String cargoNo;
    private String currency;
    private Long customsId;
    private String itemNo;
    private String itemSpec;
    private BigDecimal quantity;
    private String quantityUnit;
    private String shallBe;
    private BigDecimal totalAmount;
    private BigDecimal unitPrice;
    private Date createTime;
    private String destination;
    private Date updateTime;
}
