package com.calnelor.janus.bridgehead.integration.model;

import com.calnelor.apollo.core.domain.BaseDomain;
import lombok.Data;

import java.math.BigDecimal;

/**
 *
 * 正数发票明细表
 *
 */
@Data
public class SellerInvoiceDetails extends BaseDomain {

    /**
     * 正数发票唯一键
     */
    private String sellerInvoiceId;
    /**
     * 规格型号
     */
    private String itemSpec;
    /**
     * 税额
     */
    private BigDecimal taxAmount;
    /**
     * 货品或应税劳务名称
     */
    private String cargoName;
    /**
     * 货物或应税劳务计量单位
     */
    private String quantityUnit;
    /**
     * 货品或应税劳务编码
     */
    private String cargoCode;
    /**
     * 数量
     */
    private BigDecimal quantity;
    /**
     * 税率
     */
    private BigDecimal taxRate;
    /**
     * 价税合计
     */
    private BigDecimal amountWithTax;
    /**
     * 税收分类编码
     */
    private String goodsTaxNo;
    /**
     * 单价
     */
    private BigDecimal unitPrice;
    /**
     * 金额
     */
    private BigDecimal amountWithoutTax;
    /**
     * 关联订单id
     */
    private String settlementItemId;
    /**
     * 关联订单号(结算单号)
     */   
    private String orderNo;

}
