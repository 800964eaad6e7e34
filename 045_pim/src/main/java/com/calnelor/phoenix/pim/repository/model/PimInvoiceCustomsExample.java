package com.calnelor.phoenix.pim.repository.model;

import java.math.BigDecimal;
import java.util.List;

/**
 * 表 pim_invoice_customs 的查询条件
 */
public class PimInvoiceCustomsExample extends AbstractExample<PimInvoiceCustomsExample.Criteria> {

    @Override
    protected Criteria createCriteriaInternal() {
        return new Criteria();
    }

    public static class Criteria extends AbstractExample.GeneratedCriteria {
        public Criteria andContractNoEqualTo(String value) {
            addCriterion("contract_no =", value, "contractNo");
            return this;
        }

        public Criteria andCustomsCodeEqualTo(String value) {
            addCriterion("customs_code =", value, "customsCode");
            return this;
        }

        public Criteria andDeclareDateGreaterThanOrEqualTo(String value) {
            addCriterion("declare_date >=", value, "declareDate");
            return this;
        }

        public Criteria andDeclareDateLessThanOrEqualTo(String value) {
            addCriterion("declare_date <=", value, "declareDate");
            return this;
        }

        public Criteria andDeliveryNoEqualTo(String value) {
            addCriterion("delivery_no =", value, "deliveryNo");
            return this;
        }

        public Criteria andExportPortEqualTo(String value) {
            addCriterion("export_port =", value, "exportPort");
            return this;
        }

        public Criteria andIdIn(List<Long> values) {
            addCriterion("id in", values, "id");
            return this;
        }

        public Criteria andOrgIdIn(List<Long> values) {
            addCriterion("org_id in", values, "orgId");
            return this;
        }

        public Criteria andSendNameEqualTo(String value) {
            addCriterion("send_name =", value, "sendName");
            return this;
        }

        public Criteria andTotalAmountGreaterThanOrEqualTo(BigDecimal value) {
            addCriterion("total_amount >=", value, "totalAmount");
            return this;
        }

        public Criteria andTotalAmountLessThanOrEqualTo(BigDecimal value) {
            addCriterion("total_amount <=", value, "totalAmount");
            return this;
        }
    }
}
