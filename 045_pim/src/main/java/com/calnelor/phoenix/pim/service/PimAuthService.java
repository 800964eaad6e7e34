/*
 * Recomputes, for one purchaser group's invoices, whether each meets the configured authentication
 * conditions and whether it falls inside a warning window by issue date. updateAuthSatisfy parses
 * a JSON message and rejects incomplete ones. It then runs setAuthCondition and setWarnDay in that
 * order. Both issue bulk updates through pimInvoiceMainDao, using filters built by packageParam.
 * Rules for specific business tags run before the DEFAULT rule, and a shared list of the tags
 * already handled keeps the DEFAULT pass off those invoices. handleAuthSatisfyWarn is a separate
 * helper that strips the warning part of the satisfy status when an invoice's auth status becomes
 * a success state.
 */
package com.calnelor.phoenix.pim.service;

import com.calnelor.phoenix.pim.bean.UpdateAuthSatisfyBean;
import com.calnelor.phoenix.pim.common.PimConstants;
import com.calnelor.phoenix.pim.common.util.PimCommonTools;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceMainDao;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainExample;
import com.calnelor.phoenix.tools.enums.AuthSatisfyStatusEnum;
import com.calnelor.phoenix.tools.enums.AuthStatusEnum;
import com.calnelor.purconfig.client.model.config.item.AllAuthConditionBean;
import com.calnelor.xplatframework.utils.JsonUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class PimAuthService {
    private static final org.slf4j.Logger log = LoggerFactory.getLogger(PimAuthService.class);

    @Autowired
    PimInvoiceMainDao pimInvoiceMainDao;

    /**
     * packageParam adds this filter to every update, so only invoices whose auth status is NO_AUTH
     * or FAIL_AUTH are ever changed here.
     */
    private static List<Integer> TRIGGER_CAL_AUTH_List = Arrays.asList(
            AuthStatusEnum.NO_AUTH.value(),
            AuthStatusEnum.FAIL_AUTH.value()
    );

    /**
     * Used by updateWarnDay as the source set, so an unsatisfied invoice can move between its
     * warned and unwarned form in either direction.
     */
    private static List<Integer> UNSATISFY_LIST = Arrays.asList(
            AuthSatisfyStatusEnum.UNSATISFY.value(),
            AuthSatisfyStatusEnum.UNSATISFY_WARN.value()
    );

    /**
     * Same role as UNSATISFY_LIST, for the satisfied pair of states.
     */
    private static List<Integer> SATISFY_LIST = Arrays.asList(
            AuthSatisfyStatusEnum.SATISFY.value(),
            AuthSatisfyStatusEnum.SATISFY_WARN.value()
    );

    /**
     * 触发发票重新按照认证规则判断是否满足认证条件，并重新计算预警状态
     *
     * @param msg 消息内容(JSON)
     */
    @Transactional(rollbackFor = Exception.class)
    public void updateAuthSatisfy(String msg) {
        UpdateAuthSatisfyBean updateAuthSatisfyBean;
        try {
            // If the message cannot be parsed, it is dropped after a warning and no row is
            // updated.
            updateAuthSatisfyBean = (UpdateAuthSatisfyBean) JsonUtils.writeJsonToObject(msg, UpdateAuthSatisfyBean.class);
        } catch (Exception e) {
            log.warn("触发发票是否满足认证条件重新计算，消息解析异常,{}", e);
            return;
        }
        // The validator returns TRUE when the message is unusable, so TRUE means stop here.
        if (validateUpdateAuthSatisfy(updateAuthSatisfyBean)) {
            log.warn("触发发票是否满足认证条件重新计算，参数不合法,{}", msg);
            return;
        }
        Long groupId = updateAuthSatisfyBean.getGroupId();
        List<Long> inCompanyIds = updateAuthSatisfyBean.getInCompanyIds();
        List<Long> outCompanyIds = updateAuthSatisfyBean.getOutCompanyIds();
        Integer operateRange = updateAuthSatisfyBean.getOperateRange();
        // Order matters: setAuthCondition writes only plain UNSATISFY or SATISFY, and setWarnDay
        // then splits rows into warned forms; the other order would let the reset erase the
        // warnings.
        setAuthCondition(groupId, inCompanyIds, outCompanyIds, operateRange, updateAuthSatisfyBean.getAllAuthConditionBean());
        setWarnDay(groupId, inCompanyIds, outCompanyIds, operateRange, updateAuthSatisfyBean.getWarnDayMap());
    }

    /**
     * Rejects the message when there is no bean, when groupId is missing or not positive, when
     * neither company list is given, or when operateRange is null (&& binds tighter than ||). It
     * also rejects a COMPANY range with no inCompanyIds and an empty warnDayMap; the map may still
     * lack a DEFAULT key.
     */
    private Boolean validateUpdateAuthSatisfy(UpdateAuthSatisfyBean updateAuthSatisfyBean) {
        if (null == updateAuthSatisfyBean) return Boolean.TRUE;
        if (null == updateAuthSatisfyBean.getGroupId() || 0L >= updateAuthSatisfyBean.getGroupId()
        ) return Boolean.TRUE;
        if (null == updateAuthSatisfyBean.getInCompanyIds() && null == updateAuthSatisfyBean.getOutCompanyIds()
                || null == updateAuthSatisfyBean.getOperateRange()) return Boolean.TRUE;
        if (PimConstants.OperateRange.COMPANY.range().equals(updateAuthSatisfyBean.getOperateRange())
                && CollectionUtils.isEmpty(updateAuthSatisfyBean.getInCompanyIds())
        ) return Boolean.TRUE;
        if (MapUtils.isEmpty(updateAuthSatisfyBean.getWarnDayMap())) return Boolean.TRUE;
        return Boolean.FALSE;
    }

    private void setAuthCondition(Long groupId, List<Long> inCompanyIds, List<Long> outCompanyIds, Integer operateRange, AllAuthConditionBean allAuthConditionBean) {
        // Without a rule configuration, satisfy statuses are left as they are and only the warning
        // split is recomputed.
        if (allAuthConditionBean == null) return;
        PimInvoiceMainExample initExample = new PimInvoiceMainExample();
        PimInvoiceMainExample.Criteria initCriteria = initExample.createCriteria();
        // 设置全局查询条件
        packageParam(initCriteria, groupId, operateRange, inCompanyIds, outCompanyIds, null, null);
        PimInvoiceMainEntity initEntity = new PimInvoiceMainEntity();
        initEntity.setAuthSatisfyStatus(AuthSatisfyStatusEnum.UNSATISFY.value());
        // Every in-scope invoice is first reset to UNSATISFY, so only invoices that a rule below
        // matches end as SATISFY.
        pimInvoiceMainDao.updateByExampleSelective(initEntity, initExample);
        List<AllAuthConditionBean.AllAuthConditionInfo> allAuthConditionList = allAuthConditionBean.getAllAuthConditionList();
        PimInvoiceMainEntity updateEntity = new PimInvoiceMainEntity();
        updateEntity.setAuthSatisfyStatus(AuthSatisfyStatusEnum.SATISFY.value());
        // The rule list must hold a DEFAULT entry; otherwise get(0) throws and the transaction,
        // including the reset above, rolls back.
        AllAuthConditionBean.AllAuthConditionInfo standardRule = allAuthConditionList.stream().filter(r -> r.getBusinessType().equals("DEFAULT")).collect(Collectors.toList()).get(0);
        List<AllAuthConditionBean.AllAuthConditionInfo> customRuleList = allAuthConditionList.stream().filter(r -> !r.getBusinessType().equals("DEFAULT")).collect(Collectors.toList());
        // Each custom-rule call appends its tag here. For example, with custom tags A and B, the
        // DEFAULT call later adds businessTag NOT IN (A, B).
        List<String> businessTags = new ArrayList<>();
        for (AllAuthConditionBean.AllAuthConditionInfo allAuthConditionInfo : customRuleList) {
            // Only conditions whose checked flag is YES count; with none, every in-scope invoice
            // with that tag and a positive taxInvoiceId becomes SATISFY.
            List<AllAuthConditionBean.AuthConditionInfo> authConditionList = allAuthConditionInfo.getAuthConditionList().stream()
                    .filter(r -> r.getCheckedFlag().equals(AllAuthConditionBean.CheckedFlagEnum.YES)).collect(Collectors.toList());
            updateAuthSatisfyByAuthRule(groupId, operateRange, inCompanyIds, outCompanyIds, allAuthConditionInfo.getBusinessType(), businessTags, updateEntity, authConditionList, Boolean.FALSE);
        }
        // 处理标准业务场景认证规则
        List<AllAuthConditionBean.AuthConditionInfo> authConditionList = standardRule.getAuthConditionList().stream()
                .filter(r -> r.getCheckedFlag().equals(AllAuthConditionBean.CheckedFlagEnum.YES)).collect(Collectors.toList());
        // Must run last so the list already holds every custom tag.
        updateAuthSatisfyByAuthRule(groupId, operateRange, inCompanyIds, outCompanyIds, "DEFAULT", businessTags, updateEntity, authConditionList, Boolean.FALSE);
    }

    private void packageParam(PimInvoiceMainExample.Criteria criteria, Long groupId, Integer operateRange, List<Long> inCompanyIds, List<Long> outCompanyIds, String businessTag, List<String> businessTags) {
        criteria.andAuthStatusIn(TRIGGER_CAL_AUTH_List).andPurchaserGroupIdEqualTo(groupId);
        // A COMPANY range limits rows to inCompanyIds; any other range covers the whole group,
        // minus outCompanyIds when given. A null businessTag, as in the reset pass, adds no tag
        // filter.
        if (PimConstants.OperateRange.COMPANY.range().equals(operateRange)) {
            criteria.andPurchaserCompanyIdIn(inCompanyIds);
        } else if (CollectionUtils.isNotEmpty(outCompanyIds)) {
            criteria.andPurchaserCompanyIdNotIn(outCompanyIds);
        }
        if (businessTag != null) {
            if ("DEFAULT".equals(businessTag)) {
                if (CollectionUtils.isNotEmpty(businessTags))
                    criteria.andBusinessTagNotIn(businessTags);
            } else {
                criteria.andBusinessTagEqualTo(businessTag);
            }
        }
    }

    @Transactional(rollbackFor = Exception.class)
    public void updateAuthSatisfyByAuthRule(
            Long groupId, Integer operateRange, List<Long> inCompanyIds, List<Long> outCompanyIds, String businessTag, List<String> businessTags,
            PimInvoiceMainEntity updateEntity, List<AllAuthConditionBean.AuthConditionInfo> authConditionList, Boolean seFlag) {
        PimInvoiceMainExample updateExample = new PimInvoiceMainExample();
        PimInvoiceMainExample.Criteria updateCriteria = updateExample.createCriteria();
        packageParam(updateCriteria, groupId, operateRange, inCompanyIds, outCompanyIds, businessTag, businessTags);
        // For a custom tag the filter is an equality, so adding the tag here does not affect this
        // query. The seFlag TRUE call appends the same tag again, which only repeats a value in
        // the later NOT IN.
        if (!"DEFAULT".equals(businessTag)) businessTags.add(businessTag);
        // Rows without a positive taxInvoiceId can never become SATISFY and keep the UNSATISFY
        // from the reset. Each checked condition is then looked up in
        // PimConstants.AUTH_SATISFY_MAP by its string form, and the second element of the entry is
        // applied to this criteria with seFlag.
        updateCriteria.andTaxInvoiceIdGreaterThan(0L);
        // 构造认证规则查询条件
        authConditionList.forEach(r ->
                ((BiConsumer) PimConstants.AUTH_SATISFY_MAP.get(r.getCondition().toString())._2).accept(updateCriteria, seFlag)
        );
        // 存在 seNeedOfd 条件时，再以 seFlag 为 true 处理一次
        if (!Boolean.TRUE.equals(seFlag) && authConditionList.stream().anyMatch(r -> r.getCondition().equals(AllAuthConditionBean.ConditionEnum.seNeedOfd))) {
            // The nested call builds its own example with seFlag TRUE and runs its update before
            // this one, so invoices matching either variant end as SATISFY. It does not recurse
            // again because seFlag is then TRUE.
            updateAuthSatisfyByAuthRule(groupId, operateRange, inCompanyIds, outCompanyIds, businessTag, businessTags, updateEntity, authConditionList, Boolean.TRUE);
        }
        pimInvoiceMainDao.updateByExampleSelective(updateEntity, updateExample);
    }

    private void setWarnDay(Long groupId, List<Long> inCompanyIds, List<Long> outCompanyIds, Integer operateRange, Map<String, String> warnDayMap) {
        // Plays the same role as the list in setAuthCondition: custom tags are handled first and
        // then excluded from the DEFAULT pass.
        List<String> businessTags = new ArrayList<>();
        // 先处理非默认的
        for (Map.Entry<String, String> entry : warnDayMap.entrySet()) {
            if (!entry.getKey().equals("DEFAULT")) {
                // An empty day count becomes "", which tells updateWarnDay to clear warnings
                // instead of splitting by date.
                String warnPaperDrewDate = StringUtils.isEmpty(entry.getValue()) ? "" : getWarnPaperDrewDate(entry.getValue());
                // 预警-未满足认证条件
                updateWarnDay(groupId, operateRange, inCompanyIds, outCompanyIds, entry.getKey(),
                        businessTags, warnPaperDrewDate, UNSATISFY_LIST, AuthSatisfyStatusEnum.UNSATISFY_WARN.value()
                );
                // 未满足认证条件
                updateWarnDay(groupId, operateRange, inCompanyIds, outCompanyIds, entry.getKey(),
                        businessTags, warnPaperDrewDate, UNSATISFY_LIST, AuthSatisfyStatusEnum.UNSATISFY.value()
                );
                // 预警-满足认证条件
                updateWarnDay(groupId, operateRange, inCompanyIds, outCompanyIds, entry.getKey(),
                        businessTags, warnPaperDrewDate, SATISFY_LIST, AuthSatisfyStatusEnum.SATISFY_WARN.value()
                );
                // 满足认证条件
                updateWarnDay(groupId, operateRange, inCompanyIds, outCompanyIds, entry.getKey(),
                        businessTags, warnPaperDrewDate, SATISFY_LIST, AuthSatisfyStatusEnum.SATISFY.value()
                );
                // The tag is recorded only after its four updates. The DEFAULT pass after the loop
                // then excludes every recorded tag; a missing DEFAULT key also gives "".
                businessTags.add(entry.getKey());
            }
        }
        // 最后处理默认业务场景的
        String warnPaperDrewDate = StringUtils.isEmpty(warnDayMap.get("DEFAULT")) ? "" : getWarnPaperDrewDate(warnDayMap.get("DEFAULT"));
        // 预警-未满足认证条件
        updateWarnDay(groupId, operateRange, inCompanyIds, outCompanyIds, "DEFAULT",
                businessTags, warnPaperDrewDate, UNSATISFY_LIST, AuthSatisfyStatusEnum.UNSATISFY_WARN.value()
        );
        // 未满足认证条件
        updateWarnDay(groupId, operateRange, inCompanyIds, outCompanyIds, "DEFAULT",
                businessTags, warnPaperDrewDate, UNSATISFY_LIST, AuthSatisfyStatusEnum.UNSATISFY.value()
        );
        // 预警-满足认证条件
        updateWarnDay(groupId, operateRange, inCompanyIds, outCompanyIds, "DEFAULT",
                businessTags, warnPaperDrewDate, SATISFY_LIST, AuthSatisfyStatusEnum.SATISFY_WARN.value()
        );
        // 满足认证条件
        updateWarnDay(groupId, operateRange, inCompanyIds, outCompanyIds, "DEFAULT",
                businessTags, warnPaperDrewDate, SATISFY_LIST, AuthSatisfyStatusEnum.SATISFY.value()
        );
    }

    /**
     * @param businessTag        "DEFAULT": 默认的
     * @param warnPaperDrewDate  为空, 则标识不需要按照日期区分预警,且不用按照日期处理更新条件
     * @param fixStatusList      待修改的原始状态
     * @param aimStatus          将要变更的状态
     */
    @Transactional(rollbackFor = Exception.class)
    public void updateWarnDay(Long groupId, Integer operateRange, List<Long> inCompanyIds, List<Long> outCompanyIds,
                              String businessTag, List<String> businessTags, String warnPaperDrewDate,
                              List<Integer> fixStatusList, Integer aimStatus) {

        PimInvoiceMainExample example = new PimInvoiceMainExample();
        PimInvoiceMainExample.Criteria criteria = example.createCriteria();
        // Besides the shared scope, the update is narrowed to rows whose current satisfy status is
        // in fixStatusList.
        packageParam(criteria, groupId, operateRange, inCompanyIds, outCompanyIds, businessTag, businessTags);
        criteria.andAuthSatisfyStatusIn(fixStatusList);
        // With no cutoff, the warned targets are skipped and each plain target takes the whole
        // source pair. Warned rows therefore revert to plain UNSATISFY or SATISFY.
        if (StringUtils.isEmpty(warnPaperDrewDate)) {
            if (AuthSatisfyStatusEnum.SATISFY_WARN.value().equals(aimStatus) ||
                    AuthSatisfyStatusEnum.UNSATISFY_WARN.value().equals(aimStatus)
            ) {
                return;
            }
        } else {
            // With cutoff C, the plain targets take rows with paperDrewDate >= C and the warned
            // targets take rows before C. For example, SATISFY_LIST rows issued before C become
            // SATISFY_WARN and the rest become SATISFY. Because the two ranges are disjoint, the
            // order of the four calls does not change the outcome.
            if (AuthSatisfyStatusEnum.UNSATISFY.value().equals(aimStatus) ||
                    AuthSatisfyStatusEnum.SATISFY.value().equals(aimStatus)
            ) {
                criteria.andPaperDrewDateGreaterThanOrEqualTo(warnPaperDrewDate);
            } else {
                criteria.andPaperDrewDateLessThan(warnPaperDrewDate);
            }
        }
        PimInvoiceMainEntity entity = new PimInvoiceMainEntity();
        entity.setAuthSatisfyStatus(aimStatus);
        pimInvoiceMainDao.updateByExampleSelective(entity, example);
    }

    public String getWarnPaperDrewDate(String warnDay) {
        // warnDay must be an integer string; otherwise parseInt throws, which rolls back the whole
        // recalculation. For example, "30" is passed to getDayBefore as -30.
        Date dayBefore = PimCommonTools.getDayBefore(Math.negateExact(Integer.parseInt(warnDay)));
        // The result is compared as a string against paperDrewDate, so the yyyyMMdd form keeps
        // that comparison in date order.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        return sdf.format(dayBefore);
    }

    /**
     * 更新后的认证状态为认证成功类状态时，将满足认证状态转为原状态对 10 取余后的值
     */
    public void handleAuthSatisfyWarn(PimInvoiceMainEntity oldEntity, PimInvoiceMainEntity updateEntity) {
        // 处理更新场景中的满足认证预警和非预警的转状态
        if (Arrays.asList(
                AuthStatusEnum.SUCCCESS_AUTH.value(),
                AuthStatusEnum.EXCE_AUTH.value(),
                AuthStatusEnum.DEDUCTION_SUCCESS.value()
        ).contains(updateEntity.getAuthStatus())
        ) {
            // The old satisfy status must be non-null, because the % unboxes it. The remainder
            // keeps the last digit; for example, 12 becomes 2, while 1 stays 1.
            updateEntity.setAuthSatisfyStatus(oldEntity.getAuthSatisfyStatus() % 10);
        }
    }
}
