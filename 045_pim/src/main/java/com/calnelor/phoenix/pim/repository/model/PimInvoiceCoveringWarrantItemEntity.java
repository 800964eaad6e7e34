package com.calnelor.phoenix.pim.repository.model;

import com.calnelor.xplatdata.base.BaseEntity;
import java.math.BigDecimal;
import java.util.Date;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 表 pim_invoice_covering_warrant_item
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class PimInvoiceCoveringWarrantItemEntity extends BaseEntity {
    private String cargoName;
    private Long coveringId;
    private String currency;
    private BigDecimal dutiableValue;
    private String exchangeRate;
    private String goodsNo;
    private String goodsQuantity;
    private String goodsUnit;
    private BigDecimal taxAmount;
    private String taxNo;
    private BigDecimal taxRate;
    private Date createTime;
    private Date updateTime;
}
