package com.calnelor.phoenix.pim.repository.model;

import java.util.List;

/**
 * 表 pim_invoice_in_req 的查询条件
 */
public class PimInvoiceInReqExample extends AbstractExample<PimInvoiceInReqExample.Criteria> {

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

        public Criteria andInvoiceCodeEqualTo(String value) {
            addCriterion("invoice_code =", value, "invoiceCode");
            return this;
        }

        public Criteria andInvoiceNoEqualTo(String value) {
            addCriterion("invoice_no =", value, "invoiceNo");
            return this;
        }

        public Criteria andProcessStatusEqualTo(Integer value) {
            addCriterion("process_status =", value, "processStatus");
            return this;
        }

        public Criteria andReqFromEqualTo(Integer value) {
            addCriterion("req_from =", value, "reqFrom");
            return this;
        }

        public Criteria andReqFromNotEqualTo(Integer value) {
            addCriterion("req_from <>", value, "reqFrom");
            return this;
        }

        public Criteria andReqMsgIdEqualTo(Long value) {
            addCriterion("req_msg_id =", value, "reqMsgId");
            return this;
        }
    }
}
