package com.calnelor.phoenix.pim.repository.model;

import java.util.List;

/**
 * 表 pim_report_warrant 的查询条件
 */
public class PimReportWarrantExample extends AbstractExample<PimReportWarrantExample.Criteria> {

    @Override
    protected Criteria createCriteriaInternal() {
        return new Criteria();
    }

    public static class Criteria extends AbstractExample.GeneratedCriteria {
        public Criteria andGenerateMonthEqualTo(String value) {
            addCriterion("generate_month =", value, "generateMonth");
            return this;
        }

        public Criteria andPurchaserGroupIdEqualTo(Long value) {
            addCriterion("purchaser_group_id =", value, "purchaserGroupId");
            return this;
        }
    }
}
