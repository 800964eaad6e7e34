/*
 * Runs the compliance check for one purchase invoice and writes the outcome back to the invoice,
 * its detail rows and a table of compliance records. executeInvoiceComplianceCheck is the entry
 * point: it loads the group's selected-condition and custom-rule config items, works out the
 * purchaser-company mismatch codes once, then runs the selected checks and the custom checks in
 * that order. Both check passes share one batch id, one running seqNum, one StringBuilder of
 * exception codes and one partial update entity. Each failed check inserts a compliance record
 * with the next seqNum, so a seqNum still at 1 afterwards means compliant. Condition C01 first
 * recomputes and stores the invoice's data-consistency flag through triggerInvoiceDataOkFlag, and
 * only then tests that flag.
 */
package com.calnelor.phoenix.pim.service;

import com.calnelor.phoenix.generator.IDGenerator;
import com.calnelor.phoenix.pim.bean.PimCompanyModel;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceCompareInfoRow;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceDetailRow;
import com.calnelor.phoenix.pim.client.utils.PimBeanUtil;
import com.calnelor.phoenix.pim.common.PimConstants;
import com.calnelor.phoenix.pim.common.enums.ExceptionTypeEnum;
import com.calnelor.phoenix.pim.common.enums.PimAuthStatusEnum;
import com.calnelor.phoenix.pim.common.enums.PimComplianceStatusEnum;
import com.calnelor.phoenix.pim.common.enums.PimDataOkFlagEnum;
import com.calnelor.phoenix.pim.common.enums.PimOriginEnum;
import com.calnelor.phoenix.pim.common.enums.PimRetreatStatusEnum;
import com.calnelor.phoenix.pim.common.enums.PimStatusEnum;
import com.calnelor.phoenix.pim.common.enums.PurCompanyExceptionContentEnum;
import com.calnelor.phoenix.pim.common.enums.SenseWord;
import com.calnelor.phoenix.pim.common.enums.SenseWord.Level;
import com.calnelor.phoenix.pim.common.util.PimCommonTools;
import com.calnelor.phoenix.pim.common.util.PimFullHalfAngleUtil;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceComplianceDao;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceItemDao;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceMainDao;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceComplianceEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceItemEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainEntity;
import com.calnelor.purchaser.common.utils.CommonUtils;
import com.calnelor.purchaser.common.utils.JsonUtils;
import com.calnelor.purconfig.client.model.config.ConfigItemCodeEnum;
import com.calnelor.purconfig.client.model.config.ConfigItemResponse;
import com.calnelor.purconfig.client.model.config.item.ComplianceCustomBean;
import com.calnelor.purconfig.client.model.config.item.ComplianceCustomBean.RuleItemName;
import com.calnelor.purconfig.client.model.config.item.ComplianceSelectBean;
import com.calnelor.purconfig.client.model.config.item.ComplianceSelectBean.CheckedFlagEnum;
import com.calnelor.purconfig.client.model.config.item.ComplianceSelectBean.ConditionEnum;
import com.calnelor.purconfig.client.model.config.item.ComplianceSelectBean.SelectConditionInfo;
import com.calnelor.xplatframework.apimodel.UserInfo;
import com.calnelor.xplatframework.exception.ResultCode;
import com.calnelor.xplatframework.service.BaseService;
import com.calnelor.xplatframework.spring.domain.UserInfoHolder;

import io.vavr.Function3;
import io.vavr.Tuple;
import io.vavr.Tuple2;
import io.vavr.Tuple3;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
public class PimTransactionService extends BaseService {

    /**
     * Separate from the inherited logger field, which triggerInvoiceDataOkFlag uses instead.
     */
    private static final Logger log = LoggerFactory.getLogger(PimTransactionService.class);

    @Autowired
    IDGenerator idGenerator;
    @Autowired
    PimInvoiceItemDao pimInvoiceItemDao;
    @Autowired
    PimInvoiceComplianceDao pimInvoiceComplianceDao;
    @Autowired
    PimExternalService pimExternalService;
    @Autowired
    UserInfoHolder<UserInfo> userInfoHolder;
    @Autowired
    RuleService ruleService;
    @Autowired
    PimInvoiceMainDao pimInvoiceMainDao;
    @Autowired
    PimCommonService pimCommonService;
    @Autowired
    UserCenterService userCenterService;

    /**
     * Built when the bean is constructed: for each invoice-level condition, a test on the main
     * entity that yields an exception type, or null when the condition does not hold.
     */
    private Map<ConditionEnum, Function<PimInvoiceMainEntity, ExceptionTypeEnum>>
            complianceSelectCommonMap = createComplianceSelectCommonMap();
    /**
     * For each purchaser-company condition, a substring test on the mismatch-code string from
     * getPurCompanyExceptionContent, yielding the matched content enum or null.
     */
    private Map<ConditionEnum, Function<String, PurCompanyExceptionContentEnum>>
            compliancePurchaserMap = createCompliancePurchaserMap();
    /**
     * Maps each custom rule item name to a predicate over (cargo names, short names, invoice), an
     * operator and rule values; the lambdas read pimCommonService only when they are applied,
     * which is after injection.
     */
    private Map<RuleItemName, Function3<Tuple3<List<String>, List<String>, PimInvoiceMainEntity>, String, List<String>, Boolean>>
            customCheckMap = createCustomCheckMap();

    /**
     * Selective update through whichever DAO the caller passes, returning that DAO's row count;
     * triggerInvoiceDataOkFlag calls it with the main-invoice DAO.
     */
    @Transactional(propagation = Propagation.REQUIRES_NEW)
    public int updateByPrimaryKeySelective(PimInvoiceMainDao invoiceDao, PimInvoiceMainEntity invoiceEntity) {
        return invoiceDao.updateByPrimaryKeySelective(invoiceEntity);
    }

    /**
     * Scans every detail row's cargo name for sensitive words, writing one invoice-level record
     * per hit and per-row compliance status, and returns seqNum advanced once per hit so the
     * caller can tell whether anything matched.
     */
    private int executeInvoiceItemCompliance(Long invoiceId,
                                             Long purchaserGroupId,
                                             Long purchaserOrgId,
                                             int seqNum,
                                             Long batchId,
                                             List<MsPimInvoiceDetailRow> detailRowList,
                                             PimInvoiceMainEntity invoiceEntityU,
                                             Map<String, Set<String>> senseWordMap) {
        // Collects every distinct sensitive word found across all rows, so the same word reported
        // by two rows is stored once.
        Set<String> senseWordSet = new HashSet<>();
        // Starts from the level the seller-name check may already have set on the update entity,
        // so the result reflects whichever check ran first.
        Integer senseWordLevel = null == invoiceEntityU.getSenseWordLevel()
                ? SenseWord.Level.DEFAULT.code() : invoiceEntityU.getSenseWordLevel();
        for (MsPimInvoiceDetailRow detailRow : detailRowList) {
            // Null rows and rows with a blank cargo name are skipped and keep their stored
            // compliance status unchanged.
            if (null == detailRow || StringUtils.isBlank(detailRow.getCargoName())) {
                continue;
            }
            // The first tuple element is the comma-separated list of words found, empty or null
            // when none; the second is the control level the lookup reports.
            Tuple2<String, Integer> senseWordResult =
                    pimExternalService.checkSenseWord(purchaserGroupId, purchaserOrgId,
                            detailRow.getCargoName(), SenseWord.Type.DETAIL.code());
            String senseWord = senseWordResult._1();
            Integer tempSenseLevel = senseWordResult._2();
            // The level only ever rises. A forced-control hit always wins, and a weak-control hit
            // replaces anything except forced control. Example: current DEFAULT, row one gives
            // WEAK, row two gives DEFAULT: the result stays WEAK. A later FORCE then makes it
            // FORCE, and no later row can lower it.
            senseWordLevel = (tempSenseLevel.equals(Level.WEAK_CONTROL.code())
                    && !senseWordLevel.equals(Level.FORCE_CONTROL.code()))
                    || tempSenseLevel.equals(Level.FORCE_CONTROL.code())
                    ? tempSenseLevel : senseWordLevel;
            // Each row gets its own batch id, so its item-level record is grouped apart from the
            // invoice batch.
            Long detailBatchId = idGenerator.nextId();
            // On a hit, two records are written. One is invoice-level (outerFrom 0) under the
            // shared batch with the running seqNum. The other is item-level (outerFrom 1), always
            // seqNum 1, under the row's own batch.
            if (StringUtils.isNotEmpty(senseWord)) {
                senseWordSet.addAll(Arrays.asList(senseWord.split(",")));
                addCompliance(batchId, invoiceId, 0, seqNum++,
                        "明细货物或应税劳务名称含有敏感词[" + senseWord + "]");
                addCompliance(detailBatchId, detailRow.getId(), 1, 1,
                        "明细货物或应税劳务名称含有敏感词[" + senseWord + "]");
                updateItemCompliance(detailRow.getId(), detailBatchId, PimComplianceStatusEnum.NON_COMPLIANCE.code());
            } else {
                // A clean row is reset to compliant with batch id 0, which clears any earlier
                // non-compliance left from a previous run.
                updateItemCompliance(detailRow.getId(), 0L, PimComplianceStatusEnum.COMPLIANCE.code());
            }
        }
        // Written even when no row matched, so an unmatched run still stores the default or
        // inherited level.
        invoiceEntityU.setSenseWordLevel(senseWordLevel);
        /**拼装发票明细敏感词信息,此处若已包含销方敏感词,需要拼装上,若不包含也要拼装上,不然会覆盖*/
        if (CollectionUtils.isNotEmpty(senseWordSet)) {
            senseWordMap.put("detail", senseWordSet);
        }
        // Equals the input seqNum when no row matched; senseWordExceptionAdd relies on that
        // comparison.
        return seqNum;
    }

    /**
     * Selective update that touches only the row's batch id and compliance status.
     */
    private void updateItemCompliance(Long id, Long detailBatchId, Integer complianceStatus) {
        PimInvoiceItemEntity itemEntity = new PimInvoiceItemEntity();
        itemEntity.setId(id);
        itemEntity.setComplianceBatchId(detailBatchId);
        itemEntity.setComplianceStatus(complianceStatus);
        pimInvoiceItemDao.updateByPrimaryKeySelective(itemEntity);
    }

    /**
     * Checks the seller's company name for sensitive words. On a hit it records the words under
     * the "companyName" key, may raise the level, adds one invoice-level record and returns seqNum
     * plus one; otherwise it returns seqNum unchanged.
     */
    private int executeSellerNameSenseWord(Long invoiceId,
                                           Long purchaserGroupId,
                                           Long purchaserOrgId,
                                           int seqNum,
                                           Long batchId,
                                           PimInvoiceMainEntity invoiceEntityU,
                                           String sellerName,
                                           Map<String, Set<String>> senseWordMap) {
        log.info("触发校验销方名称是否存在敏感词，invoiceId[{}]", invoiceId);
        Tuple2<String, Integer> senseWordResult =
                pimExternalService.checkSenseWord(purchaserGroupId, purchaserOrgId,
                        sellerName, SenseWord.Type.COMPANY_NAME.code());
        String senseWord = senseWordResult._1();
        Integer senseWordLevel = senseWordResult._2();
        // Without a hit the level on the update entity is left untouched, even if it is still
        // null.
        if (StringUtils.isNotEmpty(senseWord)) {
            senseWordMap.put("companyName", Stream.of(senseWord.split(","))
                    .collect(Collectors.toSet()));
            //刚刚赋值上,无初值,或最新等级为强控录入,或等级为弱控录入,且当前并非强控录入的情形下,重设敏感词等级
            if (null == invoiceEntityU.getSenseWordLevel()
                    || senseWordLevel.equals(Level.FORCE_CONTROL.code())
                    || (senseWordLevel.equals(Level.WEAK_CONTROL.code())
                    && !invoiceEntityU.getSenseWordLevel().equals(Level.FORCE_CONTROL.code()))) {
                invoiceEntityU.setSenseWordLevel(senseWordLevel);
            }
            // Only one record is written for the seller name, however many words it contains.
            addCompliance(batchId, invoiceId, 0, seqNum++,
                    "销方公司名称含有敏感词[" + senseWord + "]");
        }
        return seqNum;
    }

    /**
     * Inserts one compliance record with a fresh id and current create and update times. outerFrom
     * 0 pairs with an invoice id and outerFrom 1 with a detail-row id as used in this class;
     * seqNum orders records within a batch.
     */
    private void addCompliance(Long batchId, Long outerId, Integer outerFrom, Integer seqNum, String content) {
        PimInvoiceComplianceEntity complianceEntity = new PimInvoiceComplianceEntity();
        complianceEntity.setId(idGenerator.nextId());
        complianceEntity.setBatchId(batchId);
        complianceEntity.setOuterId(outerId);
        complianceEntity.setOuterFrom(outerFrom);
        complianceEntity.setSeqNum(seqNum);
        complianceEntity.setContent(content);
        complianceEntity.setCreateTime(new Date());
        complianceEntity.setUpdateTime(new Date());
        pimInvoiceComplianceDao.insertSelective(complianceEntity);
    }

    /**
     * Runs in one transaction, so compliance records, item updates and the main-invoice update
     * commit or roll back together.
     */
    @Transactional
    public void executeInvoiceComplianceCheck(Long invoiceId,
                                              PimInvoiceMainEntity invoiceEntity,
                                              List<MsPimInvoiceDetailRow> detailRowList,
                                              int reqFrom,
                                              Integer verifyOrig,
                                              Long veriUserId) {
        log.info("开始执行发票合规逻辑判断，invoiceId[{}],groupId[{}]", invoiceId, invoiceEntity.getPurchaserGroupId());
        // One batch id groups all invoice-level records of this run and becomes the invoice's
        // compliance batch id when non-compliant.
        Long batchId = idGenerator.nextId();
        Long purchaserGroupId = invoiceEntity.getPurchaserGroupId();
        Long purchaserCompanyId = invoiceEntity.getPurchaserCompanyId();
        ConfigItemResponse selectConfigItem =
                ruleService.getConfigItem(purchaserGroupId, purchaserCompanyId,
                        ConfigItemCodeEnum.COMPLIANCE_SELECT);
        ConfigItemResponse customConfigItem =
                ruleService.getConfigItem(purchaserGroupId, purchaserCompanyId,
                        ConfigItemCodeEnum.COMPLIANCE_CUSTOM);
        // Computed before the config checks and regardless of them. It also puts a user context
        // holding the purchaser group into userInfoHolder as a side effect.
        String triggerPurCompanyContent = getPurCompanyExceptionContent(invoiceEntity, reqFrom, verifyOrig, veriUserId);
        StringBuilder actualPurCompanyContent = new StringBuilder();
        /**seqNum从1开始为后续拼接发票合规数据做准备,数据发票明细相关的也从1开始*/
        int seqNum = 1;
        StringBuilder strB = new StringBuilder();
        PimInvoiceMainEntity invoiceEntityU = new PimInvoiceMainEntity();
        invoiceEntityU.setId(invoiceId);
        /**此处根本规则结果和自定义规则结果集均需要进行判定*/
        if (ResultCode.SUCCESS.code().equals(selectConfigItem.getCode())) {
            // Runs only when the selected-condition config item was fetched successfully;
            // otherwise no sensitive-word or purchaser checks run and actualPurCompanyContent
            // stays empty.
            seqNum = executeComplianceSelectCheck(invoiceId, invoiceEntity, detailRowList,
                    batchId, purchaserGroupId, selectConfigItem, triggerPurCompanyContent,
                    actualPurCompanyContent, seqNum, strB, invoiceEntityU);
        }
        // The custom pass continues from the seqNum the selected pass returned, appending to the
        // same code string and update entity.
        if (ResultCode.SUCCESS.code().equals(customConfigItem.getCode())) {
            seqNum = executeComplianceCustomCheck(invoiceId, invoiceEntity, detailRowList, batchId,
                    customConfigItem, seqNum, strB, invoiceEntityU);
        }
        // seqNum 1 means no record was added by either pass. The invoice is marked compliant, and
        // batch id, content, custom remark and warn time are reset. Any sensitive-word fields set
        // by the select pass are saved in the same update.
        if (seqNum == 1) {
            invoiceEntityU.setComplianceBatchId(0L);
            invoiceEntityU.setComplianceStatus(PimComplianceStatusEnum.COMPLIANCE.code());
            invoiceEntityU.setComplianceContent("");
            invoiceEntityU.setCustomRemark("");
            invoiceEntityU.setPurCompanyExceptionContent(actualPurCompanyContent.toString());
            /**合规时告警时间置为默认时间*/
            invoiceEntityU.setWarnTime(new Date(PimConstants.DEFAULT_DATE));
            pimInvoiceMainDao.updateByPrimaryKeySelective(invoiceEntityU);
            log.info("触发计算合规状态--合规状态更新，invoiceId[{}]", invoiceId);
        } else if (seqNum > 1) {
            // At least one record exists: the invoice points at this run's batch and stores the
            // concatenated exception codes as its compliance content.
            invoiceEntityU.setComplianceBatchId(batchId);
            invoiceEntityU.setComplianceStatus(PimComplianceStatusEnum.NON_COMPLIANCE.code());
            invoiceEntityU.setComplianceContent(strB.toString());
            invoiceEntityU.setPurCompanyExceptionContent(actualPurCompanyContent.toString());
            /**此处置为插入当前时间*/
            invoiceEntityU.setWarnTime(new Date());
            pimInvoiceMainDao.updateByPrimaryKeySelective(invoiceEntityU);
            log.info("触发计算合规状态--不合规状态更新，invoiceId[{}]", invoiceId);
        }
    }

    /**
     * Covers conditions C01, C02 and C07 to C12, each tested against the in-memory entity. C11 and
     * C12 need both the status and an abnormal auth status. C07 to C09, C11 and C12 all report the
     * same exception type.
     */
    private Map<ConditionEnum, Function<PimInvoiceMainEntity, ExceptionTypeEnum>> createComplianceSelectCommonMap() {
        HashMap<ConditionEnum, Function<PimInvoiceMainEntity, ExceptionTypeEnum>> map = new HashMap<>();
        map.put(ConditionEnum.C01, entity -> PimDataOkFlagEnum.DIFF.code()
                .equals(entity.getDataOkFlag()) ? ExceptionTypeEnum.DATA_OK_FLAG_EXCEPTION : null);
        map.put(ConditionEnum.C02, entity -> entity.getBlackStatus().intValue() != 0
                ? ExceptionTypeEnum.SELLER_BLACK_EXCEPTION : null);
        map.put(ConditionEnum.C07, entity -> PimStatusEnum.BE_RED.code()
                .equals(entity.getStatus()) ? ExceptionTypeEnum.INVOICE_STATUS_EXCEPTION : null);
        map.put(ConditionEnum.C08, entity -> PimStatusEnum.CANCELED.code()
                .equals(entity.getStatus()) ? ExceptionTypeEnum.INVOICE_STATUS_EXCEPTION : null);
        map.put(ConditionEnum.C09, entity -> PimStatusEnum.LOSE_CONTROL.code()
                .equals(entity.getStatus()) ? ExceptionTypeEnum.INVOICE_STATUS_EXCEPTION : null);
        map.put(ConditionEnum.C10, entity -> PimRetreatStatusEnum.RETREAT.code()
                .equals(entity.getRetreatStatus()) ? ExceptionTypeEnum.RETREAT_STATUS_EXCEPTION : null);
        map.put(ConditionEnum.C11, entity -> PimStatusEnum.BE_RED.code()
                .equals(entity.getStatus()) && PimAuthStatusEnum.ABNORMAL_AUTH
                .code().equals(entity.getAuthStatus())
                ? ExceptionTypeEnum.INVOICE_STATUS_EXCEPTION : null);
        map.put(ConditionEnum.C12, entity -> PimStatusEnum.CANCELED.code()
                .equals(entity.getStatus()) && PimAuthStatusEnum.ABNORMAL_AUTH
                .code().equals(entity.getAuthStatus())
                ? ExceptionTypeEnum.INVOICE_STATUS_EXCEPTION : null);
        return map;
    }

    /**
     * Covers C03, C05, C06 and C13, which match by whether the mismatch string contains the
     * corresponding content code.
     */
    private Map<ConditionEnum, Function<String, PurCompanyExceptionContentEnum>> createCompliancePurchaserMap() {
        HashMap<ConditionEnum, Function<String, PurCompanyExceptionContentEnum>> map = new HashMap<>();
        map.put(ConditionEnum.C03, triggerPurCompanyContent ->
                triggerPurCompanyContent.contains(PurCompanyExceptionContentEnum.COMPANY_NAME.code())
                        ? PurCompanyExceptionContentEnum.COMPANY_NAME : null);
        map.put(ConditionEnum.C05, triggerPurCompanyContent ->
                triggerPurCompanyContent.contains(PurCompanyExceptionContentEnum.COMPANY_ADDRESS.code())
                        ? PurCompanyExceptionContentEnum.COMPANY_ADDRESS : null);
        map.put(ConditionEnum.C06, triggerPurCompanyContent ->
                triggerPurCompanyContent.contains(PurCompanyExceptionContentEnum.COMPANY_BANK.code())
                        ? PurCompanyExceptionContentEnum.COMPANY_BANK : null);
        map.put(ConditionEnum.C13, triggerPurCompanyContent ->
                triggerPurCompanyContent.contains(PurCompanyExceptionContentEnum.NO_COMPANY.code())
                        ? PurCompanyExceptionContentEnum.NO_COMPANY : null);
        return map;
    }

    /**
     * Applies every checked condition from the select config. Its results go into compliance
     * records, strB, actualPurCompanyContent and the update entity's sense-word fields. It returns
     * the advanced seqNum.
     */
    private int executeComplianceSelectCheck(Long invoiceId,
                                             PimInvoiceMainEntity invoiceEntity,
                                             List<MsPimInvoiceDetailRow> detailRowList,
                                             Long batchId,
                                             Long purchaserGroupId,
                                             ConfigItemResponse selectConfigItem,
                                             String triggerPurCompanyContent,
                                             StringBuilder actualPurCompanyContent,
                                             int seqNum,
                                             StringBuilder strB,
                                             PimInvoiceMainEntity invoiceEntityU) {
        /**解析选择规则配置内容*/
        ComplianceSelectBean itemBean = JsonUtils.writeJsonToObject(selectConfigItem.getResult()
                .getConfigContent(), ComplianceSelectBean.class);
        // Unchecked conditions are dropped next, so only conditions flagged YES affect the result.
        List<SelectConditionInfo> selectConditionList = itemBean.getSelectConditionList();
        /**取得所有已选中的数据*/
        selectConditionList = selectConditionList.stream().filter(
                r -> CheckedFlagEnum.YES.equals(r.getCheckedFlag()))
                .collect(Collectors.toList());
        // purCompliance holds at most one purchaser-info code, so several purchaser mismatches add
        // several records but one code to strB.
        ExceptionTypeEnum exceptionTypeEnum = null;
        PurCompanyExceptionContentEnum purCompanyExceptionContentEnum = null;
        String purCompliance = "";
        int result = 0;
        // Filled by the sensitive-word checks under "detail" and "companyName", then serialized
        // once after the loop.
        Map<String, Set<String>> senseWordMap = new HashMap<>();
        // Conditions run in config order, which matters for the sense-word level because whichever
        // sensitive-word check runs first sets the starting level.
        for (SelectConditionInfo selectConditionInfo : selectConditionList) {
            switch (selectConditionInfo.getCondition()) {
                case C01:
                    // Recomputes and stores the data-consistency flag and copies it onto
                    // invoiceEntity, then breaks to the common-map test below, which reads that
                    // updated flag.
                    triggerInvoiceDataOkFlag(invoiceId, invoiceEntity);
                    break;
                // Each case that breaks has an entry in complianceSelectCommonMap, which is
                // evaluated after the switch.
                case C02:
                case C07:
                case C08:
                case C09:
                case C10:
                case C11:
                case C12:
                    break;
                case C03:
                case C05:
                case C06:
                case C13:
                    // These cases use continue, skipping the common-map step, and record their own
                    // result.
                    purCompanyExceptionContentEnum = compliancePurchaserMap.get(
                            selectConditionInfo.getCondition()).apply(triggerPurCompanyContent);
                    if (purCompanyExceptionContentEnum != null) {
                        purCompliance = ExceptionTypeEnum.PURCHASER_COMPANY_INFO_EXCEPTION.joint();
                        // actualPurCompanyContent keeps only the mismatches whose conditions are
                        // selected, unlike the full trigger string computed earlier.
                        actualPurCompanyContent.append(purCompanyExceptionContentEnum.joint());
                        addCompliance(batchId, invoiceId, 0, seqNum++,
                                ExceptionTypeEnum.PURCHASER_COMPANY_INFO_EXCEPTION.msg());
                    }
                    continue;
                case C04:
                    // Needs a usable purchaser group id; without one the detail rows are neither
                    // scanned nor have their item status updated.
                    log.info("触发计算合规状态--校验发票明细是否存在敏感词，invoiceId[{}]", invoiceId);
                    if (!CommonUtils.isEdit(purchaserGroupId)) {
                        log.info("触发计算合规状态--校验发票明细是否存在敏感词--购方集团ID为空，invoiceId[{}]", invoiceId);
                        continue;
                    }
                    result = executeInvoiceItemCompliance(invoiceId, purchaserGroupId,
                            invoiceEntity.getPurchaserOrgId(), seqNum,
                            batchId, detailRowList, invoiceEntityU, senseWordMap);
                    // result exceeds seqNum only when at least one row matched.
                    // senseWordExceptionAdd then adds the sensitive-word code to strB once and
                    // adopts the new seqNum.
                    seqNum = senseWordExceptionAdd(result, seqNum, strB);
                    continue;
                case sellerNameSenseWord:
                    if (!CommonUtils.isEdit(purchaserGroupId)
                            || StringUtils.isEmpty(invoiceEntity.getSellerName())) {
                        log.info("触发校验销方名称是否存在敏感词--购方集团或销方公司为空，invoiceId[{}]", invoiceId);
                        continue;
                    }
                    // Skipped when the group id is unusable or the seller name is empty, so no
                    // record and no level change.
                    result = executeSellerNameSenseWord(invoiceId, purchaserGroupId, invoiceEntity.getPurchaserOrgId(),
                            seqNum, batchId, invoiceEntityU, invoiceEntity.getSellerName(), senseWordMap);
                    seqNum = senseWordExceptionAdd(result, seqNum, strB);
                    continue;
                /**其它条件暂未实现校验*/
                default:
                    log.info("触发计算合规状态,暂无可校验项:{}", selectConditionInfo.getCondition());
                    continue;
            }
            // Reached only through break, so only the conditions listed before it are looked up
            // here.
            exceptionTypeEnum = complianceSelectCommonMap.get(selectConditionInfo.getCondition()).apply(invoiceEntity);
            if (exceptionTypeEnum != null) {
                strB.append(exceptionTypeEnum.joint());
                addCompliance(batchId, invoiceId, 0, seqNum++, exceptionTypeEnum.msg());
            }
        }
        /**无敏感词时置为空串*/
        invoiceEntityU.setSenseWord(senseWordMap.isEmpty() ? ""
                : JsonUtils.writeObjectToJson(senseWordMap));
        // Evaluated whether or not any purchaser condition is selected. A verifier without company
        // permission always adds a purchaser-info record and code.
        if (triggerPurCompanyContent.contains(PurCompanyExceptionContentEnum.VERIFY_PERMISSION.code())) {
            purCompliance = ExceptionTypeEnum.PURCHASER_COMPANY_INFO_EXCEPTION.joint();
            actualPurCompanyContent.append(PurCompanyExceptionContentEnum.VERIFY_PERMISSION.joint());
            addCompliance(batchId, invoiceId, 0, seqNum++,
                    ExceptionTypeEnum.PURCHASER_COMPANY_INFO_EXCEPTION.msg());
        }
        /**最后再处理公司信息不一致的情形*/
        strB.append(purCompliance);
        // Appends purCompliance after every other code, so the purchaser-info code comes last in
        // strB when present.
        return seqNum;
    }

    /**
     * Example: seqNum 3 and result 5 means two hits, so the sensitive-word code is appended unless
     * strB already has it, and 5 is returned. With result 3 the code is not touched and 3 is
     * returned. The contains check keeps the code single when both detail and seller checks hit.
     */
    private int senseWordExceptionAdd(int result, int seqNum, StringBuilder strB) {
        if (result > seqNum) {
            if (!strB.toString().contains(ExceptionTypeEnum.SENSITIVE_WORD_EXCEPTION.joint())) {
                strB.append(ExceptionTypeEnum.SENSITIVE_WORD_EXCEPTION.joint());
            }
            return result;
        }
        return seqNum;
    }

    /**
     * Each lambda is cast to an intersection with Serializable. cargoName and shortName compare
     * against the per-row name lists, and remark compares against the invoice's single remark.
     */
    private Map<RuleItemName, Function3<Tuple3<List<String>, List<String>, PimInvoiceMainEntity>, String, List<String>, Boolean>> createCustomCheckMap() {
        HashMap<RuleItemName, Function3<Tuple3<List<String>, List<String>, PimInvoiceMainEntity>, String, List<String>, Boolean>> map = new HashMap<>();
        /**入参结构为(货物或应税劳务名称列表, 简称列表, 发票主信息)*/
        map.put(RuleItemName.cargoName, (Function3<Tuple3<List<String>, List<String>, PimInvoiceMainEntity>, String, List<String>, Boolean> & Serializable)
                (tuple, operator, values) -> pimCommonService.doMultiCustomCheck(tuple._1, operator, values));
        map.put(RuleItemName.shortName, (Function3<Tuple3<List<String>, List<String>, PimInvoiceMainEntity>, String, List<String>, Boolean> & Serializable)
                (tuple, operator, values) -> pimCommonService.doMultiCustomCheck(tuple._2, operator, values));
        map.put(RuleItemName.remark, (Function3<Tuple3<List<String>, List<String>, PimInvoiceMainEntity>, String, List<String>, Boolean> & Serializable)
                (tuple, operator, values) -> pimCommonService.doSingleCustomCheck(tuple._3.getRemark(), operator, values));
        return map;
    }

    /**
     * Evaluates the custom rule fields against the invoice and its rows. It advances seqNum by one
     * and sets the custom remark when any field matches fully; otherwise it clears the remark.
     */
    private int executeComplianceCustomCheck(Long invoiceId,
                                             PimInvoiceMainEntity invoiceEntity,
                                             List<MsPimInvoiceDetailRow> detailRowList,
                                             Long batchId,
                                             ConfigItemResponse customConfigItem,
                                             int seqNum,
                                             StringBuilder strB,
                                             PimInvoiceMainEntity invoiceEntityU) {
        // The returned value is derived from this copy, which is incremented by one only when a
        // field triggers.
        Integer seqNumPast = seqNum;
        // Both name lists keep one entry per detail row, in row order, both taken from the cargo
        // name.
        ComplianceCustomBean customBean = JsonUtils.writeJsonToObject(customConfigItem.getResult()
                .getConfigContent(), ComplianceCustomBean.class);
        /**货物或应税劳务名称数据*/
        List<String> cargoNameList = detailRowList.stream().map(r -> pimCommonService.getCargoNameFromInvoice(r.getCargoName()))
                .collect(Collectors.toList());
        /**应税劳务简称数据*/
        List<String> shortNameList = detailRowList.stream().map(r -> pimCommonService.getShortNameFromInvoice(r.getCargoName()))
                .collect(Collectors.toList());
        // anyMatch stops at the first field whose rules all hold, so at most one custom record is
        // written and only that field's remark is kept.
        Boolean trigger = customBean.getFieldList().stream().anyMatch(info -> {
            /**所有条件全部满足才能触发告警异常*/
            Long trueCount = info.getRuleItemList().stream().filter(
                r -> customCheckMap.get(r.getRuleItemName())
                    .apply(Tuple.of(cargoNameList, shortNameList, invoiceEntity),
                        r.getRuleItemOperator(), r.getRuleItemValue())).count();
            // The field triggers only when the count of true rule items equals the number of
            // items. A field with an empty rule list therefore gives 0 == 0 and triggers.
            if (trueCount.longValue() == info.getRuleItemList().size()) {
                strB.append(ExceptionTypeEnum.CUSTOM_RULE_EXCEPTION.joint());
                invoiceEntityU.setCustomRemark(info.getRuleRemark());
                // Adds the record at seqNum + 1, while the running seqNum passed in is not itself
                // incremented here.
                addCompliance(batchId, invoiceId, 0, seqNum + 1, ExceptionTypeEnum.CUSTOM_RULE_EXCEPTION.msg());
                return true;
            }
            return false;
        });
        /**自定义规则items中只要有一条命中了,返回正*/
        if (trigger) {
            // A custom hit leaves the caller with a seqNum above 1, which marks the invoice
            // non-compliant.
            seqNumPast++;
        } else {
            // Clears a custom remark from an earlier run when no field matches.
            invoiceEntityU.setCustomRemark("");
        }
        return seqNumPast;
    }

    /**
     * Builds a string of purchaser-company mismatch codes by comparing the invoice's purchaser
     * fields with the company record looked up by tax number. Callers test it by substring, and an
     * empty result means no mismatch was found or no check was possible.
     */
    private String getPurCompanyExceptionContent(PimInvoiceMainEntity pimInvoiceMainEntity, Integer reqFrom, Integer verifyOrig, Long veriUserId) {
        Long invoiceId = pimInvoiceMainEntity.getId();
        log.info("触发公司信息计算是否有误--执行开始，invoiceId[{}]", invoiceId);
        // The holder gets a context carrying only the purchaser group id, set before any external
        // lookup.
        UserInfo userInfo = new UserInfo();
        userInfo.setGroupId(pimInvoiceMainEntity.getPurchaserGroupId());
        userInfoHolder.put(userInfo);
        log.info("计算抬头组装上下文，userInfo:{}", userInfoHolder.get());
        // Without a tax number, or when it equals the literal compared here, no lookup runs and
        // the result is empty, so no purchaser or permission condition can match.
        if (StringUtils.isEmpty(pimInvoiceMainEntity.getPurchaserTaxNo())
                || "000000000000000".equals(pimInvoiceMainEntity.getPurchaserTaxNo())) {
            return "";
        }
        // The codes are appended in order: name, address and phone, bank, then verifier
        // permission.
        StringBuilder strB = new StringBuilder();
        PimCompanyModel companyModel = pimExternalService.getCompanyInfoByTaxNo(
                pimInvoiceMainEntity.getPurchaserTaxNo());
        log.info("返回的公司信息:{}", JsonUtils.writeObjectToJson(companyModel));
        // A missing company record yields only the no-company code, and the field comparisons and
        // permission check are skipped.
        if (companyModel == null) {
            log.info("触发计算抬头是否有误--运营接口未能返回公司信息，invoiceId[{}]", invoiceId);
            strB.append(PurCompanyExceptionContentEnum.NO_COMPANY.joint());
            return strB.toString();
        }
        String purchaserName = companyModel.getCompanyName();
        String bankName = companyModel.getBankName();
        String bankNo = companyModel.getBankNo();
        String locationAddr = companyModel.getLocationAddr();
        String companyPhone = companyModel.getCompanyPhone();
        String purchaserBankName = pimInvoiceMainEntity.getPurchaserBankName();
        String purchaserBankAccount = pimInvoiceMainEntity.getPurchaserBankAccount();
        String purchaserBankNameAccount = pimInvoiceMainEntity.getPurchaserBankNameAccount();
        String purchaserAddress = pimInvoiceMainEntity.getPurchaserAddress();
        String purchaserTel = pimInvoiceMainEntity.getPurchaserTel();
        String purchaserAddrTel = pimInvoiceMainEntity.getPurchaserAddrTel();
        /**非验真来源拼接银行名称账号和地址电话,验真来源去除空格*/
        if (!reqFrom.equals(PimOriginEnum.VERIFY.code())) {
            // Non-verify sources store bank name/account and address/phone as separate fields, so
            // they are concatenated here to match the combined company values.
            purchaserBankNameAccount = purchaserBankName + purchaserBankAccount;
            purchaserAddrTel = purchaserAddress + purchaserTel;
        } else {
            // Verify sources already carry the combined fields, which only have spaces removed
            // before comparing.
            String regEx = "[ ]";
            purchaserBankNameAccount = PimCommonService.deleteChar(purchaserBankNameAccount, regEx);
            purchaserAddrTel = PimCommonService.deleteChar(purchaserAddrTel, regEx);
            log.info("发票校验，验真来源空格处理，purchaserBankNameAccount[{}],purchaserAddrTel[{}]",
                    purchaserBankNameAccount, purchaserAddrTel);
        }
        /**针对公司名称中存在全角和半角混合使用的情形处理*/
        if (!PimFullHalfAngleUtil.compare(purchaserName, pimInvoiceMainEntity.getPurchaserName())) {
            // Name, address/phone and bank are compared independently, so any combination of the
            // three codes can appear.
            strB.append(PurCompanyExceptionContentEnum.COMPANY_NAME.joint());
            log.info("返回的公司信息,抬头不一致,invoiceId[{}]", invoiceId);
        }
        // The company side is built by concatenating the location address and phone, matching the
        // layout of purchaserAddrTel.
        if (!PimFullHalfAngleUtil.compare((locationAddr + companyPhone), purchaserAddrTel)) {
            strB.append(PurCompanyExceptionContentEnum.COMPANY_ADDRESS.joint());
            log.info("返回的公司信息,地址电话不一致,invoiceId[{}]", invoiceId);
        }
        // The company side is built by concatenating the bank name and number, matching
        // purchaserBankNameAccount.
        if (!PimFullHalfAngleUtil.compare((bankName + bankNo), purchaserBankNameAccount)) {
            strB.append(PurCompanyExceptionContentEnum.COMPANY_BANK.joint());
            log.info("返回的公司信息,银行名称账号不一致,invoiceId[{}]", invoiceId);
        }
        // The permission check applies only when verifyOrig equals 8 and a non-zero verifier id is
        // given. The purchaser org must be among that user's org ids, and an empty list also
        // fails.
        if (verifyOrig == 8 && veriUserId != 0) {
            //判断验真人是否有公司权限
            List<Long> orgIds = userCenterService.getOrgIds(veriUserId);
            if (CollectionUtils.isEmpty(orgIds) || !orgIds.contains(pimInvoiceMainEntity.getPurchaserOrgId())) {
                strB.append(PurCompanyExceptionContentEnum.VERIFY_PERMISSION.joint());
                log.info("返回的公司信息,验真人无公司权限,invoiceId[{}]", invoiceId);
            }
        }
        // Returns the concatenated joint() forms, e.g. a name and bank mismatch gives the two
        // codes back to back with nothing for address.
        return strB.toString();
    }

    /**
     * Compares the invoice's stored data with up to three external sources and stores SAME or DIFF
     * as its data-consistency flag. The flag is written both to the database and onto the passed
     * entity.
     */
    public void triggerInvoiceDataOkFlag(Long invoiceId, PimInvoiceMainEntity invoiceEntity) {
        logger.info("触发计算数据源比对结果执行开始invoiceId:{}",invoiceId);
        // A null entity returns without any lookup or update.
        if (invoiceEntity == null) {
            return;
        }
        String invoiceCode = invoiceEntity.getInvoiceCode();
        String invoiceNo = invoiceEntity.getInvoiceNo();
        /**发票比对信息*/
        List<MsPimInvoiceCompareInfoRow> compareInfoList = new ArrayList<>(3);
        MsPimInvoiceCompareInfoRow taxInfo = null;
        /** 发票从验真加入发票池时取验真比对信息,否则取认证比对信息*/
        if (PimCommonTools.isEdit(invoiceEntity.getVeriInvoiceId())) {
            // The verify comparison is preferred: the auth comparison is fetched only when there
            // is no verify invoice id, so at most one of the two is used.
            taxInfo = pimExternalService.getVerifyCompareInfo(invoiceCode, invoiceNo);
            if (taxInfo != null) {
                compareInfoList.add(taxInfo);
            }
        } else if(PimCommonTools.isEdit(invoiceEntity.getTaxInvoiceId())) {
            taxInfo = pimExternalService.getAuthCompareInfo(invoiceCode, invoiceNo);
            if (taxInfo != null) {
                compareInfoList.add(taxInfo);
            }
        }
        /** 影像识别基本信息*/
        if (PimCommonTools.isEdit(invoiceEntity.getRecogInvoiceId())) {
            // The recognition source is optional; when its lookup returns null the comparison uses
            // the remaining sources.
            MsPimInvoiceCompareInfoRow recognizeInfo = pimExternalService.getRecognizeCompareInfo(invoiceCode, invoiceNo);
            if (recognizeInfo == null) {
                logger.info("触发计算数据源比对结果--影像识别档档信息未获取，invoiceId[{}]", invoiceId);
            } else {
                compareInfoList.add(recognizeInfo);
            }
        }
        /** 销方协同基本信息*/
        if (PimCommonTools.isEdit(invoiceEntity.getSellerInvoiceId())) {
            // The seller source is optional in the same way and is added last.
            MsPimInvoiceCompareInfoRow sellerInfo = pimExternalService.getSellerCompareInfo(invoiceCode, invoiceNo);
            if (sellerInfo == null) {
                logger.info("触发计算数据源比对结果--销方协同档信息未获取，invoiceId[{}]", invoiceId);
            } else {
                compareInfoList.add(sellerInfo);
            }
        }
        // With no source available, the stored flag and the entity's flag are both left unchanged.
        if (CollectionUtils.isEmpty(compareInfoList)) {
            logger.info("触发计算数据源比对结果--三方信息均未获取，invoiceId[{}]", invoiceId);
            return;
        }
        /*发票原有数据和三方数据进行比较*/
        MsPimInvoiceCompareInfoRow mainCompareInfo = new MsPimInvoiceCompareInfoRow();
        // The stored invoice fields are copied into a comparison row so they can be matched field
        // by field against the external rows.
        PimBeanUtil.copyProperties(invoiceEntity, mainCompareInfo);
        PimInvoiceMainEntity invoiceEntityU = new PimInvoiceMainEntity();
        invoiceEntityU.setId(invoiceId);
        // The flag is SAME when compareInfo reports agreement with the collected sources and DIFF
        // otherwise.
        invoiceEntityU.setDataOkFlag(pimCommonService.compareInfo(invoiceId, mainCompareInfo, compareInfoList)
                ? PimDataOkFlagEnum.SAME.code() : PimDataOkFlagEnum.DIFF.code());
        // Only the id and flag are set on the update entity, so the selective update changes
        // nothing else.
        updateByPrimaryKeySelective(pimInvoiceMainDao, invoiceEntityU);
        // Copying the flag back lets the C01 test in executeComplianceSelectCheck see the new
        // value without reloading the invoice.
        invoiceEntity.setDataOkFlag(invoiceEntityU.getDataOkFlag());
    }

}
