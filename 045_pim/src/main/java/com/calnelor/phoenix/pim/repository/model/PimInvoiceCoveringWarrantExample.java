package com.calnelor.phoenix.pim.repository.model;

import java.math.BigDecimal;
import java.util.List;

/**
 * 表 pim_invoice_covering_warrant 的查询条件
 */
public class PimInvoiceCoveringWarrantExample extends AbstractExample<PimInvoiceCoveringWarrantExample.Criteria> {

    @Override
    protected Criteria createCriteriaInternal() {
        return new Criteria();
    }

    public static class Criteria extends AbstractExample.GeneratedCriteria {
        public Criteria andAuditStatusEqualTo(Integer value) {
            addCriterion("audit_status =", value, "auditStatus");
            return this;
        }

        public Criteria andChargeUpStatusEqualTo(Integer value) {
            addCriterion("charge_up_status =", value, "chargeUpStatus");
            return this;
        }

        public Criteria andContractNoEqualTo(String value) {
            addCriterion("contract_no =", value, "contractNo");
            return this;
        }

        public Criteria andCustomNameEqualTo(String value) {
            addCriterion("custom_name =", value, "customName");
            return this;
        }

        public Criteria andDeductionMonthEqualTo(String value) {
            addCriterion("deduction_month =", value, "deductionMonth");
            return this;
        }

        public Criteria andGroupIdEqualTo(Long value) {
            addCriterion("group_id =", value, "groupId");
            return this;
        }

        public Criteria andIdIn(List<Long> values) {
            addCriterion("id in", values, "id");
            return this;
        }

        public Criteria andIssuingDateEqualTo(String value) {
            addCriterion("issuing_date =", value, "issuingDate");
            return this;
        }

        public Criteria andOrgIdIn(List<Long> values) {
            addCriterion("org_id in", values, "orgId");
            return this;
        }

        public Criteria andPayeeSubjectIn(List<String> values) {
            addCriterion("payee_subject in", values, "payeeSubject");
            return this;
        }

        public Criteria andPayerNameEqualTo(String value) {
            addCriterion("payer_name =", value, "payerName");
            return this;
        }

        public Criteria andPickLoadCodeEqualTo(String value) {
            addCriterion("pick_load_code =", value, "pickLoadCode");
            return this;
        }

        public Criteria andTaxBillNoEqualTo(String value) {
            addCriterion("tax_bill_no =", value, "taxBillNo");
            return this;
        }

        public Criteria andTaxBillNoIn(List<String> values) {
            addCriterion("tax_bill_no in", values, "taxBillNo");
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
