package com.calnelor.phoenix.pim.repository.model;

import java.util.List;

/**
 * 表 pim_accountant_info 的查询条件
 */
public class PimAccountantInfoExample extends AbstractExample<PimAccountantInfoExample.Criteria> {

    @Override
    protected Criteria createCriteriaInternal() {
        return new Criteria();
    }

    public static class Criteria extends AbstractExample.GeneratedCriteria {
        public Criteria andAccountantNoEqualTo(String value) {
            addCriterion("accountant_no =", value, "accountantNo");
            return this;
        }

        public Criteria andAccountantStatusEqualTo(Integer value) {
            addCriterion("accountant_status =", value, "accountantStatus");
            return this;
        }

        public Criteria andAccountantTypeEqualTo(Integer value) {
            addCriterion("accountant_type =", value, "accountantType");
            return this;
        }

        public Criteria andAccountantYearEqualTo(String value) {
            addCriterion("accountant_year =", value, "accountantYear");
            return this;
        }

        public Criteria andCompanyCodeEqualTo(String value) {
            addCriterion("company_code =", value, "companyCode");
            return this;
        }

        public Criteria andGroupIdEqualTo(Long value) {
            addCriterion("group_id =", value, "groupId");
            return this;
        }

        public Criteria andRemarkEqualTo(String value) {
            addCriterion("remark =", value, "remark");
            return this;
        }

        public Criteria andUploadMonthEqualTo(String value) {
            addCriterion("upload_month =", value, "uploadMonth");
            return this;
        }
    }
}
