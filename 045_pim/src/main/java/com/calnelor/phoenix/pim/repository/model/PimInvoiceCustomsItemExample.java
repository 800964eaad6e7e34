package com.calnelor.phoenix.pim.repository.model;

import java.util.List;

/**
 * 表 pim_invoice_customs_item 的查询条件
 */
public class PimInvoiceCustomsItemExample extends AbstractExample<PimInvoiceCustomsItemExample.Criteria> {

    @Override
    protected Criteria createCriteriaInternal() {
        return new Criteria();
    }

    public static class Criteria extends AbstractExample.GeneratedCriteria {
        public Criteria andCustomsIdIn(List<Long> values) {
            addCriterion("customs_id in", values, "customsId");
            return this;
        }
    }
}
