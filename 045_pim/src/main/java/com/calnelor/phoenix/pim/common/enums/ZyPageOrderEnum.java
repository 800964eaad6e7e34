/*
 * Whitelists the fields that paged lists can be sorted by, keyed by a page name and a request
 * field code. Each constant records the database column to order by and the Java type of the
 * field. getOrderEnum resolves a page and code pair to its constant and rejects anything not
 * listed with a PimException, so a caller only ever receives a listed column.
 */
package com.calnelor.phoenix.pim.common.enums;

import com.calnelor.phoenix.pim.common.exception.PimException;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

public enum ZyPageOrderEnum {

    //私有池-缴款单
    PRIVATE_BILL_LIST_SHARE_SCALE("PRIVATE_BILL_LIST", "shareScale", "share_scale", BigDecimal.class, "分摊比例"),
    PRIVATE_BILL_LIST_SHARE_AMOUNT("PRIVATE_BILL_LIST", "shareAmount", "share_amount", BigDecimal.class, "分摊金额"),
    PRIVATE_BILL_LIST_CREATE_TIME("PRIVATE_BILL_LIST", "createTime", "create_time", Date.class, "创建时间"),

    //私有池-缴款单详情
    PRIVATE_BILL_DETAIL_AMOUNT_WITH_TAX("PRIVATE_BILL_DETAIL", "amountWithTax", "amount_with_tax", BigDecimal.class, "发票金额"),
    PRIVATE_BILL_DETAIL_TAX_AMOUNT("PRIVATE_BILL_DETAIL", "taxAmount", "tax_amount", BigDecimal.class, "税额"),
    PRIVATE_BILL_DETAIL_INVOICE_NO("PRIVATE_BILL_DETAIL", "invoiceNo", "invoice_no", BigDecimal.class, "发票号码"),
    PRIVATE_BILL_DETAIL_INVOICE_CODE("PRIVATE_BILL_DETAIL", "invoiceCode", "invoice_code", BigDecimal.class, "发票代码"),
    PRIVATE_BILL_DETAIL_PAPER_DREW_DATE("PRIVATE_BILL_DETAIL", "paperDrewDate", "paper_drew_date", Integer.class, "开票日期"),

    //私有池-发票详情
    PRIVATE_INVOICE_DETAIL_SHARE_SCALE("PRIVATE_INVOICE_DETAIL", "shareScale", "share_scale", BigDecimal.class, "分摊比例"),
    PRIVATE_INVOICE_DETAIL_SHARE_AMOUNT("PRIVATE_INVOICE_DETAIL", "shareAmount", "share_amount", BigDecimal.class, "分摊金额"),

    //公共池缴款单
    PUBLIC_BILL_LIST_BILL_AMOUNT("PUBLIC_BILL_LIST", "billAmount", "bill_amount", BigDecimal.class, "应付金额"),
    PUBLIC_BILL_LIST_ACCOUNTANT_YEAR("PUBLIC_BILL_LIST", "accountantYear", "accountant_year", BigDecimal.class, "会计年度"),

    //公共池缴款单详情
    PUBLIC_BILL_DETAIL_INVOICE_CODE("PUBLIC_BILL_DETAIL", "invoiceCode", "invoice_code", BigDecimal.class, "发票代码"),
    PUBLIC_BILL_DETAIL_INVOICE_NO("PUBLIC_BILL_DETAIL", "invoiceNo", "invoice_no", BigDecimal.class, "发票号码"),
    PUBLIC_BILL_DETAIL_OCCUPATION_AMOUNT("PUBLIC_BILL_DETAIL", "occupationAmount", "occupation_amount", BigDecimal.class, "本次占用金额"),
    PUBLIC_BILL_DETAIL_OCCUPATION_TAX_AMOUNT("PUBLIC_BILL_DETAIL", "occupationTaxAmount", "occupation_tax_amount", BigDecimal.class, "本次占用税额"),
    PUBLIC_BILL_DETAIL_RESIDUE_OCCUPATION_AMOUNT("PUBLIC_BILL_DETAIL", "residueOccupationAmount", "residue_occupation_amount", BigDecimal.class, "剩余占用金额"),
    PUBLIC_BILL_DETAIL_TAX_AMOUNT("PUBLIC_BILL_DETAIL", "taxAmount", "tax_amount", BigDecimal.class, "税额"),
    PUBLIC_BILL_DETAIL_AMOUNT_WITH_TAX("PUBLIC_BILL_DETAIL", "amountWithTax", "amount_with_tax", BigDecimal.class, "含税金额"),

    //公共池发票明细
    PUBLIC_INVOICE_DETAIL_BILL_AMOUNT("PUBLIC_INVOICE_DETAIL", "billAmount", "bill_amount", BigDecimal.class, "应付金额"),
    PUBLIC_INVOICE_DETAIL_SHARE_AMOUNT("PUBLIC_INVOICE_DETAIL", "shareAmount", "share_amount", BigDecimal.class, "本次占用金额"),
    PUBLIC_INVOICE_DETAIL_CREATE_TIME("PUBLIC_INVOICE_DETAIL", "createTime", "create_time", Date.class, "创建日期");

    /**
     * Page group the constant belongs to; the same code, such as shareScale or createTime, appears
     * under several pages, so lookups must match both.
     */
    private final String page;
    private final String code;
    /**
     * Snake-case database column that corresponds to code, returned by getTableColumn.
     */
    private final String tableColumn;
    /**
     * Raw Class of the field's value type, exposed through getClazz.
     */
    private final Class clazz;
    private final String desc;

    ZyPageOrderEnum(String page, String code, String tableColumn, Class clazz, String desc) {
        this.page = page;
        this.code = code;
        this.tableColumn = tableColumn;
        this.clazz = clazz;
        this.desc = desc;
    }

    public Class getClazz() {
        return clazz;
    }

    public String getTableColumn() {
        return tableColumn;
    }

    public String getCode() {
        return code;
    }

    /**
     * Needs both arguments non-empty, then scans all constants for one whose page and code both
     * equal the input, e.g. ("PUBLIC_BILL_LIST", "billAmount") yields PUBLIC_BILL_LIST_BILL_AMOUNT
     * with column bill_amount.
     */
    public static ZyPageOrderEnum getOrderEnum(String page, String code) {
        // A null or empty page or code fails early with the same message as an unmatched pair.
        if (StringUtils.isEmpty(page) || StringUtils.isEmpty(code)) {
            throw new PimException("该字段暂不支持排序:" + code);
        }

        // Page and code comparisons are exact and case-sensitive.
        for (ZyPageOrderEnum orderEnum : values()) {
            if (Objects.equals(page, orderEnum.page) && Objects.equals(code, orderEnum.code)) {
                return orderEnum;
            }
        }

        // Reached when no pair matches, e.g. ("PUBLIC_BILL_LIST", "createTime") fails even though
        // createTime is listed for other pages.
        throw new PimException("该字段暂不支持排序:" + code);
    }
}
