package com.calnelor.phoenix.pim.repository.model;

import java.util.List;

/**
 * 表 pim_invoice_covering_warrant_item 的查询条件
 */
public class PimInvoiceCoveringWarrantItemExample extends AbstractExample<PimInvoiceCoveringWarrantItemExample.Criteria> {

    @Override
    protected Criteria createCriteriaInternal() {
        return new Criteria();
    }

    public static class Criteria extends AbstractExample.GeneratedCriteria {
        public Criteria andCoveringIdIn(List<Long> values) {
            addCriterion("covering_id in", values, "coveringId");
            return this;
        }
    }
}
