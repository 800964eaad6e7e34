/*
 * Applies the auth warn-day settings to invoices by shifting the auth satisfy status of matching
 * unauthenticated invoices. It loads every warn-day config from the purconfig client, groups the
 * entries by group id, and for each non-empty stage in an entry's warn-day map derives a paper
 * drew date through PimAuthService. Entries with a company id of 0 or less act as the group
 * default and cover every company in the group except those that have their own entry. Each stage
 * then runs two updates, one for unsatisfied and one for satisfied invoices, and both add 10 to
 * the status.
 */
package com.calnelor.phoenix.pim.xxljob;

import com.calnelor.phoenix.pim.client.PurconfigItemClient;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceMainDao;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainExample;
import com.calnelor.phoenix.pim.service.PimAuthService;
import com.calnelor.phoenix.tools.enums.AuthSatisfyStatusEnum;
import com.calnelor.phoenix.tools.enums.AuthStatusEnum;
import com.calnelor.purchaser.common.utils.JsonUtils;
import com.calnelor.purconfig.client.model.config.AuthWarnBean;
import com.calnelor.purconfig.client.model.config.ListAuthWarnDayResponse;
import com.calnelor.xplatframework.model.Response;
import com.xxl.job.core.biz.model.ReturnT;
import com.xxl.job.core.handler.annotation.XxlJob;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 按预警天数配置更新发票的认证满足状态
 */
@Component
public class UpdateAuthWarnJobHandler {
    private static final Logger log = LoggerFactory.getLogger(UpdateAuthWarnJobHandler.class);
    @Autowired
    PurconfigItemClient purconfigItemClient;

    @Autowired
    PimInvoiceMainDao pimInvoiceMainDao;

    @Autowired
    PimAuthService pimAuthService;

    @XxlJob(value = "UpdateAuthWarnJobHandler")
    public ReturnT<String> execute(String param) throws Exception {
        log.info("UpdateAuthWarnJobHandler: begin");
        ListAuthWarnDayResponse response = purconfigItemClient.getAllAuthWarnDayConfig();
        // If the config call does not return OK, the response is logged and the job ends with
        // SUCCESS without touching any invoice.
        if (!response.getCode().equals(Response.OK)){
            log.info("UpdateAuthWarnJobHandler获取预警时间配置失败:{}", JsonUtils.writeObjectToJson(response));
            return ReturnT.SUCCESS;
        }

        //根据groupid分组
        Map<Long, List<AuthWarnBean>> groupByGroupId = response.getAuthWarnBeanList().stream().collect(Collectors.groupingBy(r -> r.getGroupId()));
        groupByGroupId.entrySet().forEach(list -> {
            list.getValue().forEach(e -> e.getWarnDayMap().entrySet().forEach(stage -> {
                // Each map key is a business tag and each value is a warn-day count held as a
                // string.
                String warnDayStr = stage.getValue();
                //空字符串不处理
                if (StringUtils.isEmpty(warnDayStr)) {
                    return;
                }
                // One is added to the configured days before the date is derived; for example, a
                // value of "5" passes "6" to getWarnPaperDrewDate. A non-numeric value throws
                // NumberFormatException, which escapes the job.
                String paperDrewDate = pimAuthService.getWarnPaperDrewDate(String.valueOf(Integer.parseInt(warnDayStr) + 1));
                //默认公司
                if (e.getCompanyId() <= 0) {
                    //排除有单独配置的公司
                    List<Long> outCompanyIds = list.getValue().stream().map(v -> v.getCompanyId()).filter(v -> v > 0).collect(Collectors.toList());
                    // The exclusion list holds every positive company id in the same group, so
                    // companies with their own entry are handled only by that entry and not a
                    // second time by the default.
                    updateAuthWarnDay(paperDrewDate, AuthSatisfyStatusEnum.UNSATISFY.value(), e.getGroupId(), stage.getKey(), null, outCompanyIds);
                    updateAuthWarnDay(paperDrewDate, AuthSatisfyStatusEnum.SATISFY.value(), e.getGroupId(), stage.getKey(), null, outCompanyIds);
                }
                //正常公司
                else {
                    // A company-specific entry limits the update to its own company and needs no
                    // exclusion list.
                    updateAuthWarnDay(paperDrewDate, AuthSatisfyStatusEnum.UNSATISFY.value(), e.getGroupId(), stage.getKey(), e.getCompanyId(), null);
                    updateAuthWarnDay(paperDrewDate, AuthSatisfyStatusEnum.SATISFY.value(), e.getGroupId(), stage.getKey(), e.getCompanyId(), null);
                }
            }));
        });
        log.info("UpdateAuthWarnJobHandler: end");
        return ReturnT.SUCCESS;
    }

    /**
     * Builds a single update by example; the businessTag, companyId and outCompanyIds arguments
     * each narrow the criteria only when they carry a value.
     */
    private void updateAuthWarnDay(String paperDrewDate, Integer authSatisfyStatus, Long groupId, String businessTag, Long companyId, List<Long> outCompanyIds) {
        PimInvoiceMainEntity entity = new PimInvoiceMainEntity();
        // The new status is the old one plus 10. Since the criteria match the old value exactly,
        // rows moved in one pass no longer match it, so running the job again on the same day does
        // not shift them twice.
        entity.setAuthSatisfyStatus(authSatisfyStatus + 10);

        PimInvoiceMainExample example = new PimInvoiceMainExample();
        PimInvoiceMainExample.Criteria criteria = example.createCriteria();
        // Only invoices with the derived paper drew date, the given satisfy status and group, and
        // an auth status of not authenticated or failed authentication are affected.
        criteria.andPaperDrewDateEqualTo(paperDrewDate)
                .andAuthSatisfyStatusEqualTo(authSatisfyStatus)
                .andPurchaserGroupIdEqualTo(groupId)
                .andAuthStatusIn(Arrays.asList(AuthStatusEnum.NO_AUTH.value(), AuthStatusEnum.FAIL_AUTH.value()));
        // The tag "DEFAULT" adds no business tag filter, so that stage applies to invoices of
        // every tag.
        if (!"DEFAULT".equals(businessTag)) {
            criteria.andBusinessTagEqualTo(businessTag);
        }
        if (companyId != null) {
            criteria.andPurchaserCompanyIdEqualTo(companyId);
        }
        //排除公司
        if (CollectionUtils.isNotEmpty(outCompanyIds)) {
            // Applies only to default entries, where company-specific entries in the same group
            // must be excluded.
            criteria.andPurchaserCompanyIdNotIn(outCompanyIds);
        }
        // The selective update writes only the auth satisfy status, because it is the only field
        // set on the entity.
        pimInvoiceMainDao.updateByExampleSelective(entity, example);
    }
}
