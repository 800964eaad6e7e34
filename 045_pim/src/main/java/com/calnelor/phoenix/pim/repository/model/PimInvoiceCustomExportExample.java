package com.calnelor.phoenix.pim.repository.model;

import java.util.List;

/**
 * 表 pim_invoice_custom_export 的查询条件
 */
public class PimInvoiceCustomExportExample extends AbstractExample<PimInvoiceCustomExportExample.Criteria> {

    @Override
    protected Criteria createCriteriaInternal() {
        return new Criteria();
    }

    public static class Criteria extends AbstractExample.GeneratedCriteria {
        public Criteria andGroupIdEqualTo(Long value) {
            addCriterion("group_id =", value, "groupId");
            return this;
        }

        public Criteria andPageIdEqualTo(Long value) {
            addCriterion("page_id =", value, "pageId");
            return this;
        }

        public Criteria andUserIdEqualTo(Long value) {
            addCriterion("user_id =", value, "userId");
            return this;
        }
    }
}
