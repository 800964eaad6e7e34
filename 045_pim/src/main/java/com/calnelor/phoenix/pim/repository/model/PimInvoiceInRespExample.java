package com.calnelor.phoenix.pim.repository.model;

import java.util.List;

/**
 * 表 pim_invoice_in_resp 的查询条件
 */
public class PimInvoiceInRespExample extends AbstractExample<PimInvoiceInRespExample.Criteria> {

    @Override
    protected Criteria createCriteriaInternal() {
        return new Criteria();
    }

    public static class Criteria extends AbstractExample.GeneratedCriteria {
        public Criteria andCurrentNumEqualTo(Integer value) {
            addCriterion("current_num =", value, "currentNum");
            return this;
        }

        public Criteria andIdEqualTo(Long value) {
            addCriterion("id =", value, "id");
            return this;
        }
    }
}
