package com.calnelor.phoenix.pim.repository.model;

import java.util.List;

/**
 * 表 pim_permission 的查询条件
 */
public class PimPermissionExample extends AbstractExample<PimPermissionExample.Criteria> {

    @Override
    protected Criteria createCriteriaInternal() {
        return new Criteria();
    }

    public static class Criteria extends AbstractExample.GeneratedCriteria {
        public Criteria andInvoiceIdEqualTo(Long value) {
            addCriterion("invoice_id =", value, "invoiceId");
            return this;
        }

        public Criteria andInvoiceIdIn(List<Long> values) {
            addCriterion("invoice_id in", values, "invoiceId");
            return this;
        }

        public Criteria andSectionOrgIdEqualTo(Long value) {
            addCriterion("section_org_id =", value, "sectionOrgId");
            return this;
        }

        public Criteria andSectionOrgIdIn(List<Long> values) {
            addCriterion("section_org_id in", values, "sectionOrgId");
            return this;
        }
    }
}
