package com.calnelor.phoenix.pim.repository.model;

import java.util.List;

/**
 * 表 pim_invoice_main 的查询条件
 */
public class PimInvoiceMainExample extends AbstractExample<PimInvoiceMainExample.Criteria> {

    @Override
    protected Criteria createCriteriaInternal() {
        return new Criteria();
    }

    public static class Criteria extends AbstractExample.GeneratedCriteria {
        public Criteria andAuditStatusEqualTo(Integer value) {
            addCriterion("audit_status =", value, "auditStatus");
            return this;
        }

        public Criteria andAuthSatisfyStatusEqualTo(Integer value) {
            addCriterion("auth_satisfy_status =", value, "authSatisfyStatus");
            return this;
        }

        public Criteria andAuthSatisfyStatusIn(List<Integer> values) {
            addCriterion("auth_satisfy_status in", values, "authSatisfyStatus");
            return this;
        }

        public Criteria andAuthStatusEqualTo(Integer value) {
            addCriterion("auth_status =", value, "authStatus");
            return this;
        }

        public Criteria andAuthStatusIn(List<Integer> values) {
            addCriterion("auth_status in", values, "authStatus");
            return this;
        }

        public Criteria andAuthTaxPeriodEqualTo(String value) {
            addCriterion("auth_tax_period =", value, "authTaxPeriod");
            return this;
        }

        public Criteria andBusinessTagEqualTo(String value) {
            addCriterion("business_tag =", value, "businessTag");
            return this;
        }

        public Criteria andBusinessTagNotIn(List<String> values) {
            addCriterion("business_tag not in", values, "businessTag");
            return this;
        }

        public Criteria andBussinessNoEqualTo(String value) {
            addCriterion("bussiness_no =", value, "bussinessNo");
            return this;
        }

        public Criteria andChargeUpStatusEqualTo(Integer value) {
            addCriterion("charge_up_status =", value, "chargeUpStatus");
            return this;
        }

        public Criteria andChargeUpStatusNotEqualTo(Integer value) {
            addCriterion("charge_up_status <>", value, "chargeUpStatus");
            return this;
        }

        public Criteria andComplianceStatusNotEqualTo(Integer value) {
            addCriterion("compliance_status <>", value, "complianceStatus");
            return this;
        }

        public Criteria andExt1EqualTo(String value) {
            addCriterion("ext1 =", value, "ext1");
            return this;
        }

        public Criteria andFreezeStatusNotEqualTo(Integer value) {
            addCriterion("freeze_status <>", value, "freezeStatus");
            return this;
        }

        public Criteria andIdEqualTo(Long value) {
            addCriterion("id =", value, "id");
            return this;
        }

        public Criteria andIdIn(List<Long> values) {
            addCriterion("id in", values, "id");
            return this;
        }

        public Criteria andInvoiceCodeEqualTo(String value) {
            addCriterion("invoice_code =", value, "invoiceCode");
            return this;
        }

        public Criteria andInvoiceNoEqualTo(String value) {
            addCriterion("invoice_no =", value, "invoiceNo");
            return this;
        }

        public Criteria andInvoiceTypeEqualTo(String value) {
            addCriterion("invoice_type =", value, "invoiceType");
            return this;
        }

        public Criteria andInvoiceTypeIn(List<String> values) {
            addCriterion("invoice_type in", values, "invoiceType");
            return this;
        }

        public Criteria andLoseStatusNotEqualTo(Integer value) {
            addCriterion("lose_status <>", value, "loseStatus");
            return this;
        }

        public Criteria andMatchStatusEqualTo(Integer value) {
            addCriterion("match_status =", value, "matchStatus");
            return this;
        }

        public Criteria andOriginFileEqualTo(Integer value) {
            addCriterion("origin_file =", value, "originFile");
            return this;
        }

        public Criteria andPaperDrewDateEqualTo(String value) {
            addCriterion("paper_drew_date =", value, "paperDrewDate");
            return this;
        }

        public Criteria andPaperDrewDateGreaterThanOrEqualTo(String value) {
            addCriterion("paper_drew_date >=", value, "paperDrewDate");
            return this;
        }

        public Criteria andPaperDrewDateLessThan(String value) {
            addCriterion("paper_drew_date <", value, "paperDrewDate");
            return this;
        }

        public Criteria andPaymentStatusEqualTo(Integer value) {
            addCriterion("payment_status =", value, "paymentStatus");
            return this;
        }

        public Criteria andPurchaserCompanyIdEqualTo(Long value) {
            addCriterion("purchaser_company_id =", value, "purchaserCompanyId");
            return this;
        }

        public Criteria andPurchaserCompanyIdIn(List<Long> values) {
            addCriterion("purchaser_company_id in", values, "purchaserCompanyId");
            return this;
        }

        public Criteria andPurchaserCompanyIdNotIn(List<Long> values) {
            addCriterion("purchaser_company_id not in", values, "purchaserCompanyId");
            return this;
        }

        public Criteria andPurchaserGroupIdEqualTo(Long value) {
            addCriterion("purchaser_group_id =", value, "purchaserGroupId");
            return this;
        }

        public Criteria andPurchaserOrgIdIn(List<Long> values) {
            addCriterion("purchaser_org_id in", values, "purchaserOrgId");
            return this;
        }

        public Criteria andRecogInvoiceIdGreaterThan(Long value) {
            addCriterion("recog_invoice_id >", value, "recogInvoiceId");
            return this;
        }

        public Criteria andRetreatStatusNotEqualTo(Integer value) {
            addCriterion("retreat_status <>", value, "retreatStatus");
            return this;
        }

        public Criteria andSaleConfirmStatusEqualTo(Integer value) {
            addCriterion("sale_confirm_status =", value, "saleConfirmStatus");
            return this;
        }

        public Criteria andSaleConfirmStatusNotEqualTo(Integer value) {
            addCriterion("sale_confirm_status <>", value, "saleConfirmStatus");
            return this;
        }

        public Criteria andSellerSyncStatusNotEqualTo(Integer value) {
            addCriterion("seller_sync_status <>", value, "sellerSyncStatus");
            return this;
        }

        public Criteria andSignForStatusEqualTo(Integer value) {
            addCriterion("sign_for_status =", value, "signForStatus");
            return this;
        }

        public Criteria andStatusNotEqualTo(Integer value) {
            addCriterion("status <>", value, "status");
            return this;
        }

        public Criteria andTaxInvoiceIdGreaterThan(Long value) {
            addCriterion("tax_invoice_id >", value, "taxInvoiceId");
            return this;
        }

        public Criteria andTitleOkFlagNotEqualTo(Integer value) {
            addCriterion("title_ok_flag <>", value, "titleOkFlag");
            return this;
        }

        public Criteria andVeriStatusEqualTo(Integer value) {
            addCriterion("veri_status =", value, "veriStatus");
            return this;
        }

        public Criteria andWarnHandleStatusEqualTo(Integer value) {
            addCriterion("warn_handle_status =", value, "warnHandleStatus");
            return this;
        }
    }
}
