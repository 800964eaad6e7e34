package com.calnelor.phoenix.pim.repository.model;

import java.util.List;

/**
 * 表 pim_invoice_log 的查询条件
 */
public class PimInvoiceLogExample extends AbstractExample<PimInvoiceLogExample.Criteria> {

    @Override
    protected Criteria createCriteriaInternal() {
        return new Criteria();
    }

    public static class Criteria extends AbstractExample.GeneratedCriteria {
    }
}
