package com.calnelor.phoenix.pim.repository.model;

import java.util.List;

/**
 * 表 pim_invoice_out_req 的查询条件
 */
public class PimInvoiceOutReqExample extends AbstractExample<PimInvoiceOutReqExample.Criteria> {

    @Override
    protected Criteria createCriteriaInternal() {
        return new Criteria();
    }

    public static class Criteria extends AbstractExample.GeneratedCriteria {
    }
}
