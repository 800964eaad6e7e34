package com.calnelor.phoenix.pim.repository.model;

import java.util.List;

/**
 * 表 pim_invoice_custom_dict 的查询条件
 */
public class PimInvoiceCustomDictExample extends AbstractExample<PimInvoiceCustomDictExample.Criteria> {

    @Override
    protected Criteria createCriteriaInternal() {
        return new Criteria();
    }

    public static class Criteria extends AbstractExample.GeneratedCriteria {
        public Criteria andFieldCamelCaseEqualTo(String value) {
            addCriterion("field_camel_case =", value, "fieldCamelCase");
            return this;
        }

        public Criteria andFieldCamelCaseIn(List<String> values) {
            addCriterion("field_camel_case in", values, "fieldCamelCase");
            return this;
        }
    }
}
