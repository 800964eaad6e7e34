package com.calnelor.phoenix.pim.repository.model;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * 表 pim_bills_info 的查询条件
 */
public class PimBillsInfoExample extends AbstractExample<PimBillsInfoExample.Criteria> {

    @Override
    protected Criteria createCriteriaInternal() {
        return new Criteria();
    }

    public static class Criteria extends AbstractExample.GeneratedCriteria {
        public Criteria andAccountantNoEqualTo(String value) {
            addCriterion("accountant_no =", value, "accountantNo");
            return this;
        }

        public Criteria andAccountantNoIn(List<String> values) {
            addCriterion("accountant_no in", values, "accountantNo");
            return this;
        }

        public Criteria andAccountantYearEqualTo(String value) {
            addCriterion("accountant_year =", value, "accountantYear");
            return this;
        }

        public Criteria andBillAmountBetween(BigDecimal value1, BigDecimal value2) {
            addCriterion("bill_amount between", value1, value2, "billAmount");
            return this;
        }

        public Criteria andBillAmountGreaterThanOrEqualTo(BigDecimal value) {
            addCriterion("bill_amount >=", value, "billAmount");
            return this;
        }

        public Criteria andBillNoEqualTo(String value) {
            addCriterion("bill_no =", value, "billNo");
            return this;
        }

        public Criteria andBillStatusEqualTo(Integer value) {
            addCriterion("bill_status =", value, "billStatus");
            return this;
        }

        public Criteria andBussinessTypeEqualTo(Integer value) {
            addCriterion("bussiness_type =", value, "bussinessType");
            return this;
        }

        public Criteria andChargeUpStatusEqualTo(Integer value) {
            addCriterion("charge_up_status =", value, "chargeUpStatus");
            return this;
        }

        public Criteria andCompanyCodeEqualTo(String value) {
            addCriterion("company_code =", value, "companyCode");
            return this;
        }

        public Criteria andCreateTimeBetween(Date value1, Date value2) {
            addCriterion("create_time between", value1, value2, "createTime");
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

        public Criteria andInvoiceStatusEqualTo(Integer value) {
            addCriterion("invoice_status =", value, "invoiceStatus");
            return this;
        }

        public Criteria andOccupationStatusEqualTo(Integer value) {
            addCriterion("occupation_status =", value, "occupationStatus");
            return this;
        }

        public Criteria andOrgIdIn(List<Long> values) {
            addCriterion("org_id in", values, "orgId");
            return this;
        }

        public Criteria andReimbursementStatusEqualTo(Integer value) {
            addCriterion("reimbursement_status =", value, "reimbursementStatus");
            return this;
        }

        public Criteria andSectionEqualTo(String value) {
            addCriterion("section =", value, "section");
            return this;
        }

        public Criteria andShareScaleEqualTo(BigDecimal value) {
            addCriterion("share_scale =", value, "shareScale");
            return this;
        }

        public Criteria andSubmitUserNameEqualTo(String value) {
            addCriterion("submit_user_name =", value, "submitUserName");
            return this;
        }

        public Criteria andSupplierCodeEqualTo(String value) {
            addCriterion("supplier_code =", value, "supplierCode");
            return this;
        }

        public Criteria andSupplierNameEqualTo(String value) {
            addCriterion("supplier_name =", value, "supplierName");
            return this;
        }

        public Criteria andTaxBillNoIn(List<String> values) {
            addCriterion("tax_bill_no in", values, "taxBillNo");
            return this;
        }
    }
}
