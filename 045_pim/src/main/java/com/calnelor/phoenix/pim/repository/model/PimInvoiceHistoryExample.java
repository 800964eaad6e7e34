package com.calnelor.phoenix.pim.repository.model;

import java.util.List;

/**
 * 表 pim_invoice_history 的查询条件
 */
public class PimInvoiceHistoryExample extends AbstractExample<PimInvoiceHistoryExample.Criteria> {

    @Override
    protected Criteria createCriteriaInternal() {
        return new Criteria();
    }

    public static class Criteria extends AbstractExample.GeneratedCriteria {
        public Criteria andActionFromEqualTo(Integer value) {
            addCriterion("action_from =", value, "actionFrom");
            return this;
        }

        public Criteria andInvoiceIdEqualTo(Long value) {
            addCriterion("invoice_id =", value, "invoiceId");
            return this;
        }
    }
}
