/*
 * Takes records pushed from an external interface and applies them to the purchaser invoice store.
 * Accounting vouchers, covering warrants and bill records are saved with replace-or-upsert logic,
 * and then a report rebuild for the previous month is queued. Most other entry points find one
 * invoice by code, number, org and group. They write a partial update holding the primary key plus
 * the changed status columns. Each then registers a callback with TransactionalEventService to
 * recalculate the auth-satisfy status and/or push the invoice to distribution. That callback reads
 * the row again by id rather than reusing the loaded copy. The invoice table is the only shared
 * state: every writer builds a fresh entity so that updateByPrimaryKeySelective touches only the
 * columns it set.
 */
package com.calnelor.phoenix.pim.service;

import cn.hutool.json.JSONUtil;

import com.google.api.client.util.Lists;
import com.calnelor.phoenix.generator.IDGenerator;
import com.calnelor.phoenix.match.client.model.MsResponse;
import com.calnelor.phoenix.match.client.model.MsUpdateSalesbillChargeUpStatusRequest;
import com.calnelor.phoenix.match.client.model.MsUpdateSalesbillItemRequest;
import com.calnelor.phoenix.pim.bean.AccountantInfo;
import com.calnelor.phoenix.pim.bean.CoveringWarrant;
import com.calnelor.phoenix.pim.bean.CoveringWarrantBean;
import com.calnelor.phoenix.pim.bean.MtcSalesbillBean;
import com.calnelor.phoenix.pim.bean.WarrantBill;
import com.calnelor.phoenix.pim.bean.WarrantBillBean;
import com.calnelor.phoenix.pim.client.MatchClient;
import com.calnelor.phoenix.pim.client.SalesbillClient;
import com.calnelor.phoenix.pim.client.model.MsBusinessStatusChangeRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceResponse;
import com.calnelor.phoenix.pim.client.model.MsReportCreateRequest;
import com.calnelor.phoenix.pim.client.model.MsUserInfo;
import com.calnelor.phoenix.pim.common.PimConstants;
import com.calnelor.phoenix.pim.common.enums.BusinessTypeEnum;
import com.calnelor.phoenix.pim.common.enums.ExceptionTypeEnum;
import com.calnelor.phoenix.pim.common.enums.PimAuthStatusEnum;
import com.calnelor.phoenix.pim.common.enums.PimComplianceStatusEnum;
import com.calnelor.phoenix.pim.common.enums.PimInvoiceTypeEnum;
import com.calnelor.phoenix.pim.common.enums.PimMatchStatusEnum;
import com.calnelor.phoenix.pim.common.enums.PimRetreatStatusEnum;
import com.calnelor.phoenix.pim.common.enums.PimSpecialInvoiceFlagEnum;
import com.calnelor.phoenix.pim.common.enums.PimStatusEnum;
import com.calnelor.phoenix.pim.common.exception.PimException;
import com.calnelor.phoenix.pim.repository.dao.PimBillsInfoDao;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceCoveringWarrantDao;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceMainDao;
import com.calnelor.phoenix.pim.repository.model.PimBillsInfoEntity;
import com.calnelor.phoenix.pim.repository.model.PimBillsInfoExample;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceCoveringWarrantEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceCoveringWarrantExample;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainExample;
import com.calnelor.phoenix.tools.enums.AuthStatusEnum;
import com.calnelor.phoenix.tools.enums.ChargeUpStatusEnum;
import com.calnelor.phoenix.tools.enums.MatchStatusEnum;
import com.calnelor.phoenix.tools.enums.ResponseStatusEnum;
import com.calnelor.phoenix.tools.enums.SignForStatusEnum;
import com.calnelor.phoenix.tools.transaction.TransactionalEventService;
import com.calnelor.phoenix.tools.util.DateUtil;
import com.calnelor.phoenix.tools.util.NumberUtil;
import com.calnelor.purchaser.common.utils.CommonUtils;
import com.calnelor.purchaser.common.utils.DateUtils;
import com.calnelor.purconfig.client.model.config.ConfigItemCodeEnum;
import com.calnelor.purconfig.client.model.config.ConfigItemResponse;
import com.calnelor.purconfig.client.model.config.item.ComplianceSelectBean;
import com.calnelor.xplatframework.exception.ResultCode;
import com.calnelor.xplatframework.model.Response;
import com.calnelor.xplatframework.service.BaseService;
import com.calnelor.xplatframework.utils.json.JsonUtils;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Spring singleton; all collaborators are field-injected, and no method keeps per-call state in
 * fields, so concurrent requests share only the injected beans.
 */
@Service
public class InvoiceOpenService extends BaseService {

  private static final Logger logger = LoggerFactory.getLogger(InvoiceOpenService.class);
  @Autowired
  PimQueryService pimQueryService;
  @Autowired
  PimInvoiceMainDao pimInvoiceMainDao;
  @Autowired
  @Lazy
  PimSyncCommonService pimSyncCommonService;
  @Autowired
  BillsService billsService;
  /**
   * Supplies primary keys for new warrant and bills rows; a key is drawn even for rows that end up
   * updated, because the upsert loops assign it before they know whether the row exists.
   */
  @Autowired
  IDGenerator idGenerator;
  /**
   * Defers follow-up work (report rebuilds, recalculation, distribution) into callbacks instead of
   * running it inline with the write that made it necessary.
   */
  @Autowired
  private TransactionalEventService transactionalEventService;
  @Autowired
  SalesbillClient salesbillClient;
  @Autowired
  MatchClient matchClient;
  @Autowired
  CooperationService cooperationService;
  /**
   * Source of the per-group, per-company compliance configuration that picks which retreat update
   * path is used.
   */
  @Autowired
  RuleService ruleService;
  /**
   * DAO for covering warrant rows, which acceptWarrant upserts by tax bill number within a group.
   */
  @Resource
  private PimInvoiceCoveringWarrantDao pimInvoiceCoveringWarrantDao;
  /**
   * DAO for bills rows, which acceptWarrantBill upserts by accountant number, accountant year and
   * company code.
   */
  @Resource
  private PimBillsInfoDao pimBillsInfoDao;


  /**
   * 接收电子记账凭证的接口
   * @param request
   * @return
   */
  @Transactional
  public MsPimInvoiceResponse accountantInfo(Long groupId,int accountantType,List<AccountantInfo> request) {
    // Logs epoch milliseconds here and again just before return, so the two log lines bracket the
    // elapsed time of the replace step.
    logger.info("InvoiceOpenService.accountantInfo,groupId:{},accountantType:{},执行开始时间:{}",groupId,accountantType,System.currentTimeMillis());
    MsPimInvoiceResponse response = new MsPimInvoiceResponse();
    // A null or empty list fails at once, before the delete below, so the month's existing
    // vouchers are kept when nothing was parsed.
    if (CollectionUtils.isEmpty(request)) {
      return response.code(ResponseStatusEnum.FAIL.getCode()).message("尚未解析到记账凭证信息");
    }
    // PimException is thrown from a method with no throws clause, so it is unchecked; rethrowing
    // it makes @Transactional roll back the delete together with the partial insert.
    try {
      //覆盖本月数据
      billsService.deleteAccouontantInfo(groupId, DateUtil.getCurDateTime("yyyyMM"),accountantType);
      billsService.batchInsertAccountantInfo(request, groupId,accountantType);
      // The report request is built inside the callback, so it uses the clock at the time the
      // callback runs and asks for the month before that, while the vouchers above were stored
      // under the current month.
      transactionalEventService.callNewAsyncTxAfterCommit(()->{
        MsReportCreateRequest msReportCreateRequest = new MsReportCreateRequest();
        MsUserInfo msUserInfo = new MsUserInfo();
        msUserInfo.setGroupId(groupId);
        // Report rebuilds triggered from these endpoints run as a pseudo user with id 0 and the
        // fixed name shown, not as the caller.
        msUserInfo.setSysUserName("接口");
        msUserInfo.setSysUserId(0L);
        msReportCreateRequest.setGenerateMonth(DateUtil.lastMonth(DateUtil.getCurDateTime("yyyyMM")));
        msReportCreateRequest.setUserInfo(msUserInfo);
        msReportCreateRequest.setAccountantType(accountantType);
        billsService.reportCreate(msReportCreateRequest);
      });
    }catch (Exception e){
      logger.error("接收openapi推送的记账凭证异常:{}",e);
      throw new PimException("接收openapi推送的记账凭证异常:{}" + e.getMessage());
    }
    logger.info("InvoiceOpenService.accountantInfo,groupId:{},accountantType:{},执行结束时间:{}",groupId,accountantType,System.currentTimeMillis());
    return  response.code(ResponseStatusEnum.SUCCESS.getCode()).message(
        ResponseStatusEnum.SUCCESS.getMsg());
  }


  /**
   * 接收缴款书的接口
   * @param warrantBean
   * @return
   */
  @Transactional
  public MsPimInvoiceResponse acceptWarrant(CoveringWarrantBean warrantBean){
    MsPimInvoiceResponse response = new MsPimInvoiceResponse();
    // A null list is treated as empty, and entries whose tax bill number is blank are dropped,
    // because that number is the key used to decide between insert and update.
    List<CoveringWarrant> coveringWarrants = (List<CoveringWarrant>) Optional.ofNullable(warrantBean.getCoveringWarrant()).orElse(Lists.newArrayList()).stream()
        .filter(coveringWarrant1 -> StringUtils.isNotBlank(coveringWarrant1.getTaxBillNo())).collect(Collectors.toList());
    logger.info("缴款书有效数据:{}条",coveringWarrants.size());

    // When no usable entry remains, nothing is written and no report rebuild is queued.
    if (CollectionUtils.isEmpty(coveringWarrants)) {
      return response.code(ResponseStatusEnum.FAIL.getCode()).message(
          ResponseStatusEnum.FAIL.getMsg());
    }
    Long groupId = warrantBean.getGroupId();
    // The set removes repeated numbers so the IN clause below lists each number once.
    Set<String> taxBillNos = coveringWarrants.stream().map(CoveringWarrant::getTaxBillNo).collect(Collectors.toSet());
    PimInvoiceCoveringWarrantExample coveringWarrantExample = new PimInvoiceCoveringWarrantExample();
    // One query loads every stored warrant of this group whose number was pushed, instead of one
    // lookup per entry.
    coveringWarrantExample.createCriteria().andTaxBillNoIn(Lists.newArrayList(taxBillNos)).andGroupIdEqualTo(groupId);
    List<PimInvoiceCoveringWarrantEntity> coveringWarrantEntities = pimInvoiceCoveringWarrantDao.selectByExample(coveringWarrantExample);
    // The merge function keeps the first id when the store holds two rows with the same number;
    // without it, toMap would throw IllegalStateException on the duplicate key.
    Map<String, Long> billNoExistMap = coveringWarrantEntities.stream().collect(Collectors.toMap(k -> k.getTaxBillNo(), v -> v.getId(), (k1, k2) -> k1));
    PimInvoiceCoveringWarrantEntity coveringWarrantEntity = null;
    // The lookup map is built once before this loop, so a number that appears twice in one push
    // and is not yet stored goes to the insert branch both times.
    for (CoveringWarrant coveringWarrant : coveringWarrants){
      coveringWarrantEntity = new PimInvoiceCoveringWarrantEntity();
      coveringWarrantEntity.setId(idGenerator.nextId());
      coveringWarrantEntity.setTaxBillNo(coveringWarrant.getTaxBillNo());
      coveringWarrantEntity.setIssuingDate(coveringWarrant.getIssuingDate());
      coveringWarrantEntity.setDeductionMonth(coveringWarrant.getDeductionMonth());
      // The pushed effective amount is what is stored as the warrant's tax amount.
      coveringWarrantEntity.setTaxAmount(coveringWarrant.getEffectiveAmount());
      coveringWarrantEntity.setGroupId(groupId);
      Long id = billNoExistMap.get(coveringWarrant.getTaxBillNo());
      // For an existing number the generated id is replaced by the stored id; the selective update
      // writes only non-null fields, so creation fields and any field the push left null keep
      // their stored values.
      if (null != id) {
        coveringWarrantEntity.setId(id);
        coveringWarrantEntity.setUpdateTime(new Date());
        coveringWarrantEntity.setUpdateUserId(warrantBean.getSysUserId());
        coveringWarrantEntity.setUpdateUserName(warrantBean.getSysUserName());
        pimInvoiceCoveringWarrantDao.updateByPrimaryKeySelective(coveringWarrantEntity);
      } else {
        // New rows get creation audit fields only; update audit fields stay unset on insert.
        coveringWarrantEntity.setCreateTime(new Date());
        coveringWarrantEntity.setCreateUserId(warrantBean.getSysUserId());
        coveringWarrantEntity.setCreateUserName(warrantBean.getSysUserName());
        pimInvoiceCoveringWarrantDao.insertSelective(coveringWarrantEntity);
      }
    }
    // Queued after the upsert loop, so one rebuild per push (accountant type 2) no matter how many
    // warrants were saved.
    transactionalEventService.callNewAsyncTxAfterCommit(()->{
      MsReportCreateRequest msReportCreateRequest = new MsReportCreateRequest();
      MsUserInfo msUserInfo = new MsUserInfo();
      msUserInfo.setGroupId(groupId);
      msUserInfo.setSysUserName("接口");
      msUserInfo.setSysUserId(0L);
      msReportCreateRequest.setGenerateMonth(DateUtil.lastMonth(DateUtil.getCurDateTime("yyyyMM")));
      msReportCreateRequest.setUserInfo(msUserInfo);
      msReportCreateRequest.setAccountantType(2);
      billsService.reportCreate(msReportCreateRequest);
    });
    return response.code(ResponseStatusEnum.SUCCESS.getCode()).message(
        ResponseStatusEnum.SUCCESS.getMsg());
  }


  /**
   * 接收PI的接口
   */
  @Transactional
  public MsPimInvoiceResponse acceptWarrantBill(WarrantBillBean warrantBillBean){
    MsPimInvoiceResponse response = new MsPimInvoiceResponse();

    /**
     * accountantNo accountantYear companyCode =null 不处理
     * 他们三者不能为空
     */
    List<WarrantBill> warrantBills = Optional.ofNullable(warrantBillBean.getWarrantBill()).orElse(Lists.newArrayList())
        .stream()
        .filter(bill1-> StringUtils.isNotBlank(bill1.getAccountantNo())&&StringUtils.isNotBlank(bill1.getAccountantYear())&&StringUtils.isNotBlank(bill1.getCompanyCode())).collect(Collectors.toList());

    // Logs the raw entry count next to the count left after filtering, so dropped entries can be
    // seen in the log.
    logger.info("PI单据原数据:{} 有效数据:{}条",Optional.ofNullable(warrantBillBean.getWarrantBill()).map(List::size).orElse(0),warrantBills.size());

    // An empty result after filtering returns FAIL with nothing written.
    if (CollectionUtils.isEmpty(warrantBills)) {
      return response.code(ResponseStatusEnum.FAIL.getCode()).message(
          ResponseStatusEnum.FAIL.getMsg());
    }
    // The example is an OR of criteria blocks; the first block is the group alone and each pushed
    // bill adds a block on its three key fields within that group.
    PimBillsInfoExample billsInfoExample = new PimBillsInfoExample();
    billsInfoExample.or().andGroupIdEqualTo(warrantBillBean.getGroupId());
    for(WarrantBill warrantBill : warrantBills){
      billsInfoExample.or().andGroupIdEqualTo(warrantBillBean.getGroupId()).
          andAccountantNoEqualTo(warrantBill.getAccountantNo()).
          andAccountantYearEqualTo(warrantBill.getAccountantYear()).
          andCompanyCodeEqualTo(warrantBill.getCompanyCode());
    }
    String splitChar = "_";
    List<PimBillsInfoEntity> billsInfoEntities = pimBillsInfoDao.selectByExample(billsInfoExample);
    Map<String, Long> billExistMap = billsInfoEntities.stream().collect
        (Collectors.toMap(k -> k.getAccountantNo() + splitChar + k.getAccountantYear() + splitChar + k.getCompanyCode(), v -> v.getId(), (k1, k2) -> k1));
    for(WarrantBill bill: warrantBills){
      PimBillsInfoEntity billsInfoEntity = new PimBillsInfoEntity();
      billsInfoEntity.setId(idGenerator.nextId());
      // Every row written by this endpoint gets business type 2, whether it is inserted or
      // updated.
      billsInfoEntity.setBussinessType(2);
      billsInfoEntity.setAccountantNo(bill.getAccountantNo());
      billsInfoEntity.setAccountantYear(bill.getAccountantYear());
      billsInfoEntity.setCompanyCode(bill.getCompanyCode());
      billsInfoEntity.setTaxBillNo(bill.getTaxBillNo());
      billsInfoEntity.setSection(bill.getSection());
      billsInfoEntity.setSupplierCode(bill.getSupplierCode());
      billsInfoEntity.setGroupId(warrantBillBean.getGroupId());
      String key = bill.getAccountantNo() + splitChar + bill.getAccountantYear() + splitChar + bill.getCompanyCode();
      Long id = billExistMap.get(key);
      // Same upsert rule as the warrant loop: a known key keeps its stored id and creation fields,
      // and an unknown key is inserted with the freshly generated id.
      if (null != id) {
        billsInfoEntity.setId(id);
        billsInfoEntity.setUpdateTime(new Date());
        billsInfoEntity.setUpdateUserId(warrantBillBean.getSysUserId());
        billsInfoEntity.setUpdateUserName(warrantBillBean.getSysUserName());
        pimBillsInfoDao.updateByPrimaryKeySelective(billsInfoEntity);
      } else {
        billsInfoEntity.setCreateTime(new Date());
        billsInfoEntity.setCreateUserId(warrantBillBean.getSysUserId());
        billsInfoEntity.setCreateUserName(warrantBillBean.getSysUserName());
        pimBillsInfoDao.insertSelective(billsInfoEntity);
      }
    }
    // The callback reads the group from the request bean when it runs, so that bean must not be
    // changed after this method returns.
    transactionalEventService.callNewAsyncTxAfterCommit(()->{
      MsReportCreateRequest msReportCreateRequest = new MsReportCreateRequest();
      MsUserInfo msUserInfo = new MsUserInfo();
      msUserInfo.setGroupId(warrantBillBean.getGroupId());
      msUserInfo.setSysUserName("接口");
      msUserInfo.setSysUserId(0L);
      msReportCreateRequest.setGenerateMonth(DateUtil.lastMonth(DateUtil.getCurDateTime("yyyyMM")));
      msReportCreateRequest.setUserInfo(msUserInfo);
      msReportCreateRequest.setAccountantType(2);
      billsService.reportCreate(msReportCreateRequest);
    });


    return response.code(ResponseStatusEnum.SUCCESS.getCode()).message(
        ResponseStatusEnum.SUCCESS.getMsg());
  }



  /**
   * 更改业务状态
   *
   * @param businessStatusChangeBean
   * @return
   */
  public MsPimInvoiceResponse businessStatusChange(MsBusinessStatusChangeRequest businessStatusChangeBean) {
    // Logs the whole request as JSON before dispatch, so the log holds every status-change call
    // whatever its business type.
    logger.info("businessStatusChange更改业务状态入参:{}",
        JSONUtil.toJsonStr(businessStatusChangeBean));
    // The business type picks an enum constant, and that constant's handler does the work; this
    // method adds no checks and no transaction of its own.
    return BusinessTypeEnum.fromValue(businessStatusChangeBean.getBusinessType()).doBusinessStatusChange(businessStatusChangeBean);
  }


  /**
   * 更新订单记账状态
   *
   * @param bean
   */
  @Transactional(rollbackFor = Exception.class)
  public MsPimInvoiceResponse chargeUpStatusChangeBySalesbillNo(MsBusinessStatusChangeRequest bean) {
    MsPimInvoiceResponse response = new MsPimInvoiceResponse();
    // Selects matched invoices of the group whose business number equals the sales bill number
    // exactly and whose status is not 9; an invoice carrying a comma-joined list of numbers (see
    // matchBillJointByInvoiceNo) does not match this equality.
    PimInvoiceMainExample invoiceExample = new PimInvoiceMainExample();
    PimInvoiceMainExample.Criteria criteria = invoiceExample.or();
    criteria.andBussinessNoEqualTo(bean.getSalesbillNo());
    criteria.andMatchStatusEqualTo(PimMatchStatusEnum.MATCHED.code());
    criteria.andPurchaserGroupIdEqualTo(bean.getGroupId());
    criteria.andStatusNotEqualTo(9);
    List<PimInvoiceMainEntity> pimInvoiceEntities = pimInvoiceMainDao.selectByExample(invoiceExample);
    // Each matching invoice gets its own partial update and its own after-commit callback; when
    // none match, nothing local changes but the sales bill service is still called below.
    for(int i=0;i<pimInvoiceEntities.size();i++){
      PimInvoiceMainEntity pimInvoiceEntity = pimInvoiceEntities.get(i);
      Long id = pimInvoiceEntity.getId();
      // A fresh entity holding only the id and the charge-up fields, so the selective update
      // leaves every other column unchanged.
      PimInvoiceMainEntity invoiceEntity = new PimInvoiceMainEntity();
      invoiceEntity.setId(id);
      invoiceEntity.setChargeUpStatus(bean.getBusinessStatus());
      invoiceEntity.setChargeUpNo(bean.getBusinessNo());
      invoiceEntity.setChargeUpPeriod(bean.getBusinessDate());
      invoiceEntity.setChargeUpPerson(bean.getBusinessOperateUserName());
      invoiceEntity.setChargeUpAmount(NumberUtil.getBigDecimal(bean.getBusinessAmount()));
      invoiceEntity.setUpdateTime(new Date());
      invoiceEntity.setUpdateUserName(bean.getSysUserName());
      pimInvoiceMainDao.updateByPrimaryKeySelective(invoiceEntity);
      // The callback captures the loop's id and loaded entity, so each callback works on its own
      // invoice.
      transactionalEventService.callNewAsyncTxAfterCommit(()->{
        //调用查询配单接口
        MsResponse msResponse1 = matchClient.getSalesbillByNo(bean.getSalesbillNo(), pimInvoiceEntity.getPurchaserCompanyId());
        if(ResultCode.SUCCESS.code().equals(msResponse1.getCode())){
          String json = JSONUtil.toJsonStr(msResponse1.getResult());
          MtcSalesbillBean mtcSalesbillBean = (MtcSalesbillBean)JsonUtils.writeJsonToObject(json,MtcSalesbillBean.class);
          // The sales bill's creation time is passed as a string of epoch milliseconds.
          cooperationService.sendInvoiceToFundplan(id,String.valueOf(mtcSalesbillBean.getCreateTime().getTime()));
        }
        //尝试触发认证记账状态重算
        try {
          pimSyncCommonService.triggerCalAuthSatisfyStatus(id);
        } catch (Exception e) {
          logger.warn("接口更新单据记账连带更新发票记账状态触发认证条件重算异常，{}",e.toString());
        }
        //根据配置规则协同数据
        pimSyncCommonService.triggerInvoiceToDistribute(pimInvoiceMainDao.selectByPrimaryKey(pimInvoiceEntity.getId()),0,"","","");
      });
    }
    //请求配单服务
    try{
      MsUpdateSalesbillChargeUpStatusRequest request = new MsUpdateSalesbillChargeUpStatusRequest();
      request.setSalesBillNo(bean.getSalesbillNo());
      request.setChargeUpStatus(bean.getBusinessStatus());
      request.setGroupId(bean.getGroupId());
      request.setChargeUpNo(bean.getBusinessNo());
      request.setChargeUpRemark(bean.getBusinessRemark());
      logger.info("根据单据号更改记账状态,开始调用配单服务更改配单记账状态,入参:{}",JSONUtil.toJsonStr(request));
      MsResponse msResponse = salesbillClient.updateSalesbillChargeUpStatus(request);
      // The remote response is only logged; its code does not affect the result of this method.
      logger.info("根据单据号更改记账状态,开始调用配单服务更改配单记账状态,结果:{}",JSONUtil.toJsonStr(msResponse));
    }catch (Exception e){
      logger.info("根据单据号更改记账状态,调用配单服务更改配单记账状态,异常:{}",e);
    }

    return response.code(ResponseStatusEnum.SUCCESS.getCode()).message("记账状态更新成功");
  }

  /**
   * 更新发票审核状态
   *
   * @param bean
   */
  @Transactional(rollbackFor = Exception.class)
  public MsPimInvoiceResponse auditStatusChangeByInvoiceNo(MsBusinessStatusChangeRequest bean) {
    // Absent invoices fail before any date check, so the "not found" message takes priority over a
    // bad date.
    PimInvoiceMainEntity pimInvoiceMainEntity = queryInvoiceByInvoiceNo(bean.getInvoiceNo(), bean.getInvoiceCode(), bean.getOrgIds(), bean.getGroupId());
    MsPimInvoiceResponse response = new MsPimInvoiceResponse();
    if (pimInvoiceMainEntity == null) {
      return response.code(ResponseStatusEnum.FAIL.getCode()).message("尚未查询到该发票");
    }
    // A non-empty date must be exactly 19 characters, the length of the yyyy-MM-dd HH:mm:ss
    // layout; the empty string passes this check.
    if(StringUtils.isNotEmpty(bean.getBusinessDate())&& bean.getBusinessDate().length()!=19) {
      return response.code(ResponseStatusEnum.FAIL.getCode()).message("审核时间格式不正确");

    }
    Long id = pimInvoiceMainEntity.getId();
    PimInvoiceMainEntity invoiceEntity = new PimInvoiceMainEntity();
    invoiceEntity.setId(id);
    invoiceEntity.setAuditStatus(bean.getBusinessStatus());
    invoiceEntity.setAuditName(bean.getBusinessOperateUserName());
    // The empty string stores the default date constant; any other value is parsed by the
    // 19-character date-time parser.
    invoiceEntity.setAuditTime(("").equals(bean.getBusinessDate())?new Date(PimConstants.DEFAULT_DATE):DateUtils.toDateTime19(bean.getBusinessDate()));
    invoiceEntity.setUpdateTime(new Date());
    invoiceEntity.setUpdateUserName(bean.getSysUserName());
    pimInvoiceMainDao.updateByPrimaryKeySelective(invoiceEntity);
    // Recalculation and distribution are both queued; a recalculation failure is logged so that
    // distribution still runs.
    transactionalEventService.callNewAsyncTxAfterCommit(() -> {
      try {
        pimSyncCommonService.triggerCalAuthSatisfyStatus(id);
      } catch (Exception e) {
        logger.warn("接口更新发票审核状态触发认证条件重算异常，{}",e.toString());
      }
      pimSyncCommonService.triggerInvoiceToDistribute(pimInvoiceMainDao.selectByPrimaryKey(id),0,"","","");
    });
    return response.code(ResponseStatusEnum.SUCCESS.getCode()).message("审核状态更新成功,且已经下发数据协同");
  }

  @Transactional(rollbackFor = Exception.class)
  public MsPimInvoiceResponse paymentStatusChangeByInvoiceNo(MsBusinessStatusChangeRequest bean) {
    PimInvoiceMainEntity pimInvoiceMainEntity = queryInvoiceByInvoiceNo(bean.getInvoiceNo(), bean.getInvoiceCode(), bean.getOrgIds(), bean.getGroupId());
    MsPimInvoiceResponse response = new MsPimInvoiceResponse();
    if (pimInvoiceMainEntity == null) {
      return response.code(ResponseStatusEnum.FAIL.getCode()).message("尚未查询到该发票");
    }
    Long id = pimInvoiceMainEntity.getId();
    PimInvoiceMainEntity invoiceEntity = new PimInvoiceMainEntity();
    invoiceEntity.setId(id);
    // The payment amount, status and number come straight from the request with no checks against
    // the invoice.
    invoiceEntity.setPaymentAmount(NumberUtil.getBigDecimal(bean.getBusinessAmount()));
    invoiceEntity.setPaymentStatus(bean.getBusinessStatus());
    invoiceEntity.setPaymentNo(bean.getBusinessNo());
    // The business date is stored as given, as a string, in the paper-drew-date column, while the
    // payment time below is the server's current time.
    invoiceEntity.setPaperDrewDate(bean.getBusinessDate());
    invoiceEntity.setPaymentTime(new Date());
    invoiceEntity.setPaymentUserName(bean.getBusinessOperateUserName());
    invoiceEntity.setUpdateTime(new Date());
    invoiceEntity.setUpdateUserName(bean.getSysUserName());
    pimInvoiceMainDao.updateByPrimaryKeySelective(invoiceEntity);
    transactionalEventService.callNewAsyncTxAfterCommit(() -> {
      try {
        pimSyncCommonService.triggerCalAuthSatisfyStatus(id);
      } catch (Exception e) {
        logger.warn("接口更新发票付款状态触发认证条件重算异常，{}",e.toString());
      }
      pimSyncCommonService.triggerInvoiceToDistribute(pimInvoiceMainDao.selectByPrimaryKey(id),0,"","","");
    });
    return response.code(ResponseStatusEnum.SUCCESS.getCode()).message("付款状态更新成功,且已经下发数据协同");
  }

  @Transactional(rollbackFor = Exception.class)
  public MsPimInvoiceResponse saleConfirmStatusChangeByInvoiceNo(MsBusinessStatusChangeRequest bean) {
    PimInvoiceMainEntity pimInvoiceMainEntity = queryInvoiceByInvoiceNo(bean.getInvoiceNo(), bean.getInvoiceCode(), bean.getOrgIds(), bean.getGroupId());
    MsPimInvoiceResponse response = new MsPimInvoiceResponse();
    if (pimInvoiceMainEntity == null) {
      return response.code(ResponseStatusEnum.FAIL.getCode()).message("尚未查询到该发票");
    }
    Long id = pimInvoiceMainEntity.getId();
    PimInvoiceMainEntity invoiceEntity = new PimInvoiceMainEntity();
    invoiceEntity.setId(id);
    // The sale confirm status, number and period are copied unchecked; the business date becomes
    // the period as a string.
    invoiceEntity.setSaleConfirmStatus(bean.getBusinessStatus());
    invoiceEntity.setSaleConfirmNo(bean.getBusinessNo());
    invoiceEntity.setSaleConfirmPeriod(bean.getBusinessDate());
    invoiceEntity.setUpdateTime(new Date());
    invoiceEntity.setUpdateUserName(bean.getSysUserName());
    pimInvoiceMainDao.updateByPrimaryKeySelective(invoiceEntity);
    transactionalEventService.callNewAsyncTxAfterCommit(() -> {
      try {
        pimSyncCommonService.triggerCalAuthSatisfyStatus(id);
      } catch (Exception e) {
        logger.warn("接口更新发票核销状态触发认证条件重算异常，{}",e.toString());
      }
      pimSyncCommonService.triggerInvoiceToDistribute(pimInvoiceMainDao.selectByPrimaryKey(id),0,"","","");
    });
    return response.code(ResponseStatusEnum.SUCCESS.getCode()).message("核销状态更新成功,且已经下发数据协同");
  }

  @Transactional(rollbackFor = Exception.class)
  public MsPimInvoiceResponse chargeUpStatusChangeByInvoiceNo(MsBusinessStatusChangeRequest bean) {
    PimInvoiceMainEntity pimInvoiceMainEntity = queryInvoiceByInvoiceNo(bean.getInvoiceNo(), bean.getInvoiceCode(), bean.getOrgIds(), bean.getGroupId());
    MsPimInvoiceResponse response = new MsPimInvoiceResponse();
    if (pimInvoiceMainEntity == null) {
      return response.code(ResponseStatusEnum.FAIL.getCode()).message("尚未查询到该发票");
    }
    // Rejects a reverse charge-up on an invoice whose auth state is already past selection, before
    // any column is written.
    if (checkReverseCharge(bean.getBusinessStatus(),pimInvoiceMainEntity.getChargeUpStatus(),pimInvoiceMainEntity.getAuthStatus())){
      return response.code(ResponseStatusEnum.FAIL.getCode()).message("已勾选或已确认抵扣的发票不能触发反记账流程");
    }
    Long id = pimInvoiceMainEntity.getId();
    PimInvoiceMainEntity invoiceEntity = new PimInvoiceMainEntity();
    invoiceEntity.setId(id);
    invoiceEntity.setChargeUpStatus(bean.getBusinessStatus());
    invoiceEntity.setChargeUpNo(bean.getBusinessNo());
    // As in the sales-bill variant, the business date is stored as the charge-up period string and
    // the amount goes through NumberUtil.
    invoiceEntity.setChargeUpPeriod(bean.getBusinessDate());
    invoiceEntity.setChargeUpPerson(bean.getBusinessOperateUserName());
    invoiceEntity.setChargeUpAmount(NumberUtil.getBigDecimal(bean.getBusinessAmount()));
    invoiceEntity.setUpdateTime(new Date());
    invoiceEntity.setUpdateUserName(bean.getSysUserName());
    pimInvoiceMainDao.updateByPrimaryKeySelective(invoiceEntity);
    transactionalEventService.callNewAsyncTxAfterCommit(() -> {
      try {
        pimSyncCommonService.triggerCalAuthSatisfyStatus(id);
      } catch (Exception e) {
        logger.warn("接口更新发票记账状态触发认证条件重算异常，{}",e.toString());
      }
      pimSyncCommonService.triggerInvoiceToDistribute(pimInvoiceMainDao.selectByPrimaryKey(id),0,"","","");
    });
    return response.code(ResponseStatusEnum.SUCCESS.getCode()).message("记账状态更新成功,且已经下发数据协同");
  }

  /**
   * 校验是否反记账
   * @param newChargeUpStatus
   * @param oldChargeUpStatus
   * @param authStatus
   * @return
   */
  public Boolean checkReverseCharge(Integer newChargeUpStatus,Integer oldChargeUpStatus,Integer authStatus){
    // True only when all three hold: the new status is FAIL_CHARGE, the old status is CHARGE, and
    // the auth status is SUCCCESS_AUTH, EXCE_AUTH or DEDUCTION_SUCCESS; for example, new
    // FAIL_CHARGE, old CHARGE, auth DEDUCTION_SUCCESS returns true, while the same pair with any
    // other auth status returns false. equals is called on the enum values, so a null argument
    // gives false here.
    if (ChargeUpStatusEnum.FAIL_CHARGE.value().equals(newChargeUpStatus)
        && ChargeUpStatusEnum.CHARGE.value().equals(oldChargeUpStatus)
        && (AuthStatusEnum.SUCCCESS_AUTH.value().equals(authStatus)
        || AuthStatusEnum.EXCE_AUTH.value().equals(authStatus)
        || AuthStatusEnum.DEDUCTION_SUCCESS.value().equals(authStatus))){
      return true;
    }
    return false;
  }

  @Transactional(rollbackFor = Exception.class)
  public MsPimInvoiceResponse reportStatusChangeByInvoiceNo(MsBusinessStatusChangeRequest bean) {
    PimInvoiceMainEntity pimInvoiceMainEntity = queryInvoiceByInvoiceNo(bean.getInvoiceNo(), bean.getInvoiceCode(), bean.getOrgIds(), bean.getGroupId());
    MsPimInvoiceResponse response = new MsPimInvoiceResponse();
    if (pimInvoiceMainEntity == null) {
      return response.code(ResponseStatusEnum.FAIL.getCode()).message("尚未查询到该发票");
    }
    Long id = pimInvoiceMainEntity.getId();
    PimInvoiceMainEntity invoiceEntity = new PimInvoiceMainEntity();
    invoiceEntity.setId(id);
    invoiceEntity.setReportStatus(bean.getBusinessStatus());
    invoiceEntity.setReportNo(bean.getBusinessNo());
    // The report time is the server's current time; the business date in the request is not used.
    invoiceEntity.setReportTime(new Date());
    invoiceEntity.setUpdateTime(new Date());
    invoiceEntity.setUpdateUserName(bean.getSysUserName());
    pimInvoiceMainDao.updateByPrimaryKeySelective(invoiceEntity);
    // Only distribution is queued here; the report status does not trigger an auth-satisfy
    // recalculation.
    transactionalEventService.callNewAsyncTxAfterCommit(() -> {
      pimSyncCommonService.triggerInvoiceToDistribute(pimInvoiceMainDao.selectByPrimaryKey(id),0,"","","");
    });
    return response.code(ResponseStatusEnum.SUCCESS.getCode()).message("报账状态更新成功,且已经下发数据协同");
  }

  @Transactional(rollbackFor = Exception.class)
  public MsPimInvoiceResponse paymentStatusChangeBySalesbillNo(MsBusinessStatusChangeRequest bean) {
    // Writes nothing locally and only forwards the payment status and date to the sales bill
    // service for this group's sales bill.
    MsPimInvoiceResponse response = new MsPimInvoiceResponse();
    MsUpdateSalesbillItemRequest request = new MsUpdateSalesbillItemRequest();
    request.setPaymentStatus(bean.getBusinessStatus());
    request.setPaymentDate(bean.getBusinessDate());
    request.setSalesbillNo(bean.getSalesbillNo());
    request.setPurchaserGroupId(bean.getGroupId());
    try{
      // The result depends only on whether this call throws; the returned message is logged and
      // its code is not checked.
      MsResponse msResponse = salesbillClient.updateSalesbillItem(request);
      logger.info("paymentStatusChangeBySalesbillNo 调用结束:{}", msResponse.getMessage());
    }catch (Exception e){
      logger.info("paymentStatusChangeBySalesbillNo 调用异常:{}", e);
      return response.code(ResponseStatusEnum.FAIL.getCode()).message("单据付款状态更新失败");
    }
    return response.code(ResponseStatusEnum.SUCCESS.getCode()).message("单据付款状态更新成功");
  }

  @Transactional(rollbackFor = Exception.class)
  public MsPimInvoiceResponse signForStatusChangeByInvoiceNo(MsBusinessStatusChangeRequest bean) {
    PimInvoiceMainEntity pimInvoiceMainEntity = queryInvoiceByInvoiceNo(bean.getInvoiceNo(), bean.getInvoiceCode(), bean.getOrgIds(), bean.getGroupId());
    MsPimInvoiceResponse response = new MsPimInvoiceResponse();
    if (pimInvoiceMainEntity == null) {
      return response.code(ResponseStatusEnum.FAIL.getCode()).message("尚未查询到该发票");
    }
    String businessDate = bean.getBusinessDate();
    // A non-empty date must be 8 characters (yyyyMMdd) or 19 characters (date and time); any other
    // length fails before the invoice is changed.
    if(StringUtils.isNotEmpty(bean.getBusinessDate()) && businessDate.length()!=8 && businessDate.length()!=19) {
      return response.code(ResponseStatusEnum.FAIL.getCode()).message("签收时间格式不正确");
    }
    Long id = pimInvoiceMainEntity.getId();
    PimInvoiceMainEntity invoiceEntity = new PimInvoiceMainEntity();
    invoiceEntity.setId(id);
    invoiceEntity.setSignForStatus(bean.getBusinessStatus());
    // Any status other than SIGN_FOR resets the sign-for time to the default date constant,
    // ignoring a date sent with it.
    if(!SignForStatusEnum.SIGN_FOR.value().equals(bean.getBusinessStatus())){
      invoiceEntity.setSignForTime(new Date(PimConstants.DEFAULT_DATE));
    }else{
      // For SIGN_FOR, a blank date stores the default date, an 8-character date is parsed as
      // yyyyMMdd, and otherwise the 19-character parser is used.
      invoiceEntity.setSignForTime(StringUtils.isBlank(businessDate)?new Date(PimConstants.DEFAULT_DATE):(businessDate.length()==8?DateUtils.toDate(businessDate, "yyyyMMdd"):DateUtils.toDateTime19(businessDate)));
    }
    invoiceEntity.setUpdateTime(new Date());
    invoiceEntity.setUpdateUserName(bean.getSysUserName());
    pimInvoiceMainDao.updateByPrimaryKeySelective(invoiceEntity);
    transactionalEventService.callNewAsyncTxAfterCommit(() -> {
      try {
        pimSyncCommonService.triggerCalAuthSatisfyStatus(id);
      } catch (Exception e) {
        logger.warn("接口更新发票签收状态触发认证条件重算异常，{}",e.toString());
      }
      pimSyncCommonService.triggerInvoiceToDistribute(pimInvoiceMainDao.selectByPrimaryKey(id),0,"","","");
    });
    return response.code(ResponseStatusEnum.SUCCESS.getCode()).message("签收状态更新成功,且已经下发数据协同");
  }

  @Transactional(rollbackFor = Exception.class)
  public MsPimInvoiceResponse matchStatusChangeByInvoiceNo(MsBusinessStatusChangeRequest bean) {
    PimInvoiceMainEntity pimInvoiceMainEntity = queryInvoiceByInvoiceNo(bean.getInvoiceNo(), bean.getInvoiceCode(), bean.getOrgIds(), bean.getGroupId());
    MsPimInvoiceResponse response = new MsPimInvoiceResponse();
    if (pimInvoiceMainEntity == null) {
      return response.code(ResponseStatusEnum.FAIL.getCode()).message("尚未查询到该发票");
    }
    PimInvoiceMainEntity invoiceEntity = new PimInvoiceMainEntity();
    invoiceEntity.setId(pimInvoiceMainEntity.getId());
    invoiceEntity.setUpdateTime(new Date());
    invoiceEntity.setMatchStatus(bean.getBusinessStatus());
    BigDecimal amountWithTax = pimInvoiceMainEntity.getAmountWithTax();
    // A missing tax-inclusive amount counts as zero, so any positive match amount fails the
    // complete-match check below.
    if (null == amountWithTax) {
      amountWithTax = BigDecimal.ZERO;
    }

    //完全匹配时匹配金额不能大于含税金额
    if (MatchStatusEnum.COMPLETE_MATCH.value().equals(bean.getBusinessStatus()) && amountWithTax.compareTo(
        NumberUtil.getBigDecimal(bean.getBusinessAmount())) < 0) {
      return response.code(ResponseStatusEnum.FAIL.getCode())
          .message("匹配金额不能大于含税金额");
    }
    invoiceEntity.setMatchAmount(NumberUtil.getBigDecimal(bean.getBusinessAmount()));
    // Recalculation is queued only when a row was actually updated; this path queues no
    // distribution.
    if(pimInvoiceMainDao.updateByPrimaryKeySelective(invoiceEntity)>0){
      transactionalEventService.callNewAsyncTxAfterCommit(() -> {
        try {
          pimSyncCommonService.triggerCalAuthSatisfyStatus(pimInvoiceMainEntity.getId());
        } catch (Exception e) {
          logger.warn("接口更新发票配单状态触发认证条件重算异常，{}",e.toString());
        }
      });
      return response.code(Response.OK).message("该发票配单状态更新成功");
    }
    return response.code(ResponseStatusEnum.FAIL.getCode()).message("该发票配单状态更新失败");

  }

  @Transactional(rollbackFor = Exception.class)
  public MsPimInvoiceResponse retreatStatusChangeByInvoiceNo(MsBusinessStatusChangeRequest bean) {
    PimInvoiceMainEntity pimInvoiceMainEntity = queryInvoiceByInvoiceNo(bean.getInvoiceNo(), bean.getInvoiceCode(), bean.getOrgIds(), bean.getGroupId());
    MsPimInvoiceResponse response = new MsPimInvoiceResponse();
    if (pimInvoiceMainEntity == null) {
      return response.code(ResponseStatusEnum.FAIL.getCode()).message("尚未查询到该发票");
    }
    boolean flag = false;
    // Invoices that are being selected, selected or confirmed for deduction cannot change their
    // retreat status.
    if (PimAuthStatusEnum.DEDUCTION_SUCCESS.code().equals(pimInvoiceMainEntity.getAuthStatus())
        || PimAuthStatusEnum.IN_AUTH.code().equals(pimInvoiceMainEntity.getAuthStatus())
        || PimAuthStatusEnum.SUCCESS_AUTH.code().equals(pimInvoiceMainEntity.getAuthStatus())) {
      return response.code(ResponseStatusEnum.FAIL.getCode()).message("处于勾选中,勾选成功,确认抵扣的发票不允许操作");
    }
    // Sending the status the invoice already has fails, so no redundant compliance text is
    // appended later.
    if (pimInvoiceMainEntity.getRetreatStatus().equals(bean.getBusinessStatus())) {
      return response.code(ResponseStatusEnum.FAIL.getCode()).message("状态一致无需操作");
    }
    // The compliance configuration picks the update: path 1 also rewrites the compliance content
    // and status, while path 2 touches only the retreat and auth status.
    if (checkRetreatConfig(pimInvoiceMainEntity.getPurchaserGroupId(), pimInvoiceMainEntity.getPurchaserCompanyId())) {
      flag = doUpdateInvoiceRetreatStatus1(pimInvoiceMainEntity, bean.getBusinessStatus());
    } else {
      flag = doUpdateInvoiceRetreatStatus2(pimInvoiceMainEntity, bean.getBusinessStatus());
    }
    // Distribution is queued whether or not the update changed a row; the invoice is read through
    // the sync service when the callback runs.
    transactionalEventService.callNewAsyncTxAfterCommit(() -> {
      pimSyncCommonService.triggerInvoiceToDistribute(pimSyncCommonService.getInvoiceEntityById(pimInvoiceMainEntity.getId()),0,"","","");
    });
    if(flag){
      response.setCode(ResponseStatusEnum.SUCCESS.getCode());
      response.setMessage("操作成功");
    }else {
      response.setCode(ResponseStatusEnum.FAIL.getCode());
      response.setMessage("操作失败");
    }
    return response;
  }

  @Transactional(rollbackFor = Exception.class)
  public MsPimInvoiceResponse reimbursementStatusChangeByInvoiceNo(MsBusinessStatusChangeRequest bean) {

    PimInvoiceMainEntity pimInvoiceMainEntity = queryInvoiceByInvoiceNo(bean.getInvoiceNo(), bean.getInvoiceCode(), bean.getOrgIds(), bean.getGroupId());
    MsPimInvoiceResponse response = new MsPimInvoiceResponse();
    if(pimInvoiceMainEntity == null) {
      return response.code(ResponseStatusEnum.FAIL.getCode()).message("尚未查询到该发票");
    }
    Long id = pimInvoiceMainEntity.getId();
    PimInvoiceMainEntity invoiceEntity = new PimInvoiceMainEntity();
    invoiceEntity.setId(id);
    // Only the reimbursement status and audit fields are written; no recalculation is queued, only
    // distribution.
    invoiceEntity.setReimbursementStatus(bean.getBusinessStatus());
    invoiceEntity.setUpdateTime(new Date());
    invoiceEntity.setUpdateUserName(bean.getSysUserName());
    pimInvoiceMainDao.updateByPrimaryKeySelective(invoiceEntity);
    transactionalEventService.callNewAsyncTxAfterCommit(()->{
      pimSyncCommonService.triggerInvoiceToDistribute(pimInvoiceMainDao.selectByPrimaryKey(id),0,"","","");
    });
    return response.code(ResponseStatusEnum.SUCCESS.getCode()).message("报销状态更新成功,且已经下发数据协同");
  }

  @Transactional(rollbackFor = Exception.class)
  public MsPimInvoiceResponse invoiceSendStatusChangeByInvoiceNo(MsBusinessStatusChangeRequest bean) {
    PimInvoiceMainEntity pimInvoiceMainEntity = queryInvoiceByInvoiceNo(bean.getInvoiceNo(), bean.getInvoiceCode(), bean.getOrgIds(), bean.getGroupId());
    MsPimInvoiceResponse response = new MsPimInvoiceResponse();
    if (pimInvoiceMainEntity == null) {
      return response.code(ResponseStatusEnum.FAIL.getCode()).message("尚未查询到该发票");
    }
    Long id = pimInvoiceMainEntity.getId();
    PimInvoiceMainEntity invoiceEntity = new PimInvoiceMainEntity();
    invoiceEntity.setId(id);
    // Records the send status and remark, and queues neither recalculation nor distribution.
    invoiceEntity.setSendStatus(bean.getBusinessStatus());
    invoiceEntity.setSendRemark(bean.getBusinessRemark());
    invoiceEntity.setUpdateTime(new Date());
    invoiceEntity.setUpdateUserName(bean.getSysUserName());
    pimInvoiceMainDao.updateByPrimaryKeySelective(invoiceEntity);
    return response.code(ResponseStatusEnum.SUCCESS.getCode()).message("数据协同状态更新成功");
  }


  /**
   * 根据发票号码，发票代码获取到发票数据
   *
   * @param invoiceNo
   * @param invoiceCode
   * @param orgIds
   * @param groupId
   * @return
   */
  public PimInvoiceMainEntity queryInvoiceByInvoiceNo(String invoiceNo, String invoiceCode, List<Long> orgIds,
      Long groupId) {
    // Code and number must match exactly; rows with status 9 are always excluded.
    PimInvoiceMainExample invoiceExample = new PimInvoiceMainExample();
    PimInvoiceMainExample.Criteria criteria = invoiceExample.or();
    criteria.andInvoiceCodeEqualTo(invoiceCode);
    criteria.andInvoiceNoEqualTo(invoiceNo);
    // Org filtering applies only for a non-empty list, so a null or empty list searches all orgs.
    if (CollectionUtils.isNotEmpty(orgIds)) {
      criteria.andPurchaserOrgIdIn(orgIds);
    }
    // The group filter is added only when CommonUtils.isEdit accepts the group id; otherwise the
    // lookup spans all groups.
    if (CommonUtils.isEdit(groupId)) {
      criteria.andPurchaserGroupIdEqualTo(groupId);
    }
    criteria.andStatusNotEqualTo(9);
    return pimInvoiceMainDao.selectOneByExample(invoiceExample);
  }



  /**
   * True only when the config call returns a success code and its condition list has a C10 entry
   * flagged YES; a failed config call, or a missing or unchecked C10, sends the caller to the
   * second update path.
   */
  private boolean checkRetreatConfig(Long purchaserGroupId,Long purchaserCompanyId){
    boolean flag = false;
    ConfigItemResponse  configItem = ruleService.getConfigItem(purchaserGroupId,purchaserCompanyId, ConfigItemCodeEnum.COMPLIANCE_SELECT);
    logger.info("checkRetreatConfig.response:{}", com.calnelor.purchaser.common.utils.JsonUtils.writeObjectToJson(configItem));
    if (ResultCode.SUCCESS.code().equals(configItem.getCode())){
      // The configuration content is a JSON string that is parsed into ComplianceSelectBean before
      // its conditions are read.
      ComplianceSelectBean itemBean = (ComplianceSelectBean)JsonUtils.writeJsonToObject(configItem.getResult().getConfigContent(), ComplianceSelectBean.class);
      List<ComplianceSelectBean.SelectConditionInfo> selectConditionList = itemBean.getSelectConditionList();
      ComplianceSelectBean.SelectConditionInfo conditionInfo = selectConditionList.stream().filter(x->ComplianceSelectBean.ConditionEnum.C10.equals(x.getCondition())).findFirst().orElse(null);
      if (conditionInfo!=null && ComplianceSelectBean.CheckedFlagEnum.YES.equals(conditionInfo.getCheckedFlag())){
        flag = true;
      }
    }
    return flag;
  }


  /**
   * 更新退票状态及合规状态
   * @param invoiceRow
   * @param businessStatus
   * @return
   */
  @Transactional(rollbackFor = Exception.class)
  public boolean doUpdateInvoiceRetreatStatus1(PimInvoiceMainEntity invoiceRow,int businessStatus){
    // Called from retreatStatusChangeByInvoiceNo through this and not through the Spring proxy, so
    // it runs in the caller's transaction and its own annotation is not applied on that call.
    boolean flag = false;
    String complianceContent = invoiceRow.getComplianceContent();
    //退票状态、合规状态
    PimInvoiceMainEntity invoiceEntity = new PimInvoiceMainEntity();
    invoiceEntity.setId(invoiceRow.getId());
    invoiceEntity.setUpdateTime(new Date());
    invoiceEntity.setRetreatStatus(businessStatus);
    // && binds tighter than ||, so the test reads: NOT_RETREAT and (type S, or type V, or type CT
    // with the TOLL flag); for example, a CT invoice without TOLL takes the else branch.
    if (PimRetreatStatusEnum.NOT_RETREAT.code().equals(businessStatus) && (PimInvoiceTypeEnum.S.code().equals(invoiceRow.getInvoiceType()) || PimInvoiceTypeEnum.V.code().equals(invoiceRow.getInvoiceType()) || PimInvoiceTypeEnum.CT.code().equals(invoiceRow.getInvoiceType()) && PimSpecialInvoiceFlagEnum.TOLL.code().equals(invoiceRow.getSpecialInvoiceFlag()))){
      // The auth status is reset only for invoices in NORMAL status; others keep their current
      // auth status.
      if (PimStatusEnum.NORMAL.code().equals(invoiceRow.getStatus())){
        invoiceEntity.setAuthStatus(PimAuthStatusEnum.PRE_AUTH.code());
      }
      // String.split drops trailing empty strings, so "3,5," gives ["3","5"] and "5," gives ["5"].
      List<String> result = Arrays.asList(complianceContent.split(","));
      if (CollectionUtils.isNotEmpty(result) && result.contains("5")){
        // When "5" is the only token, the content is cleared and the invoice becomes COMPLIANCE;
        // with "3,5," the size is 2, so "5," is removed and "3," remains with the compliance
        // status unchanged.
        if (result.size()==1){
          invoiceEntity.setComplianceContent("");
          invoiceEntity.setComplianceStatus(PimComplianceStatusEnum.COMPLIANCE.code());
        }else {
          String str = complianceContent.replace("5,","");
          invoiceEntity.setComplianceContent(str);
        }
      }
    }else {
      if (PimStatusEnum.NORMAL.code().equals(invoiceRow.getStatus())){
        invoiceEntity.setAuthStatus(PimAuthStatusEnum.NOT_ALLOW.code());
      }
      // Marks the invoice non-compliant and appends the retreat exception code with a trailing
      // comma; for example, "3," becomes "3," + code + ",", which keeps the comma-terminated
      // layout the split above expects.
      invoiceEntity.setComplianceStatus(PimComplianceStatusEnum.NON_COMPLIANCE.code());
      invoiceEntity.setComplianceContent(complianceContent + ExceptionTypeEnum.RETREAT_STATUS_EXCEPTION.code() + ",");
    }
    // The result is true only when the update touched a row.
    if(pimInvoiceMainDao.updateByPrimaryKeySelective(invoiceEntity)>0){
      flag = true;
    }
    return flag;
  }


  /**
   * 更新退票状态
   * @param invoiceRow
   * @param businessStatus
   * @return
   */
  @Transactional(rollbackFor = Exception.class)
  public boolean doUpdateInvoiceRetreatStatus2(PimInvoiceMainEntity invoiceRow,int businessStatus){
    // Retreat path without compliance handling: only the retreat status, the update time and, for
    // NORMAL invoices, the auth status are written.
    boolean flag = false;
    //退票状态、认证状态
    PimInvoiceMainEntity invoiceEntity = new PimInvoiceMainEntity();
    invoiceEntity.setId(invoiceRow.getId());
    invoiceEntity.setUpdateTime(new Date());
    invoiceEntity.setRetreatStatus(businessStatus);
    if (PimStatusEnum.NORMAL.code().equals(invoiceRow.getStatus())){
      // Uses the same type condition as path 1: PRE_AUTH when it holds, and NOT_ALLOW for every
      // other case, including any retreat status other than NOT_RETREAT.
      invoiceEntity.setAuthStatus(
          PimRetreatStatusEnum.NOT_RETREAT.code().equals(businessStatus)&&
              (PimInvoiceTypeEnum.S.code().equals(invoiceRow.getInvoiceType()) || PimInvoiceTypeEnum.V.code().equals(invoiceRow.getInvoiceType()) || PimInvoiceTypeEnum.CT.code().equals(invoiceRow.getInvoiceType()) && PimSpecialInvoiceFlagEnum.TOLL.code().equals(invoiceRow.getSpecialInvoiceFlag()))
              ?PimAuthStatusEnum.PRE_AUTH.code():PimAuthStatusEnum.NOT_ALLOW.code()
      );
    }
    if(pimInvoiceMainDao.updateByPrimaryKeySelective(invoiceEntity)>0){
      flag = true;
    }
    return flag;
  }


  /**
   * 根据发票号码，发票代码获取到发票数据 更新配单状态
   * @param bean
   * @return
   */
  @Transactional(rollbackFor = Exception.class)
  public MsPimInvoiceResponse matchBillJointByInvoiceNo(MsBusinessStatusChangeRequest bean) {
    PimInvoiceMainEntity pimInvoiceMainEntity = queryInvoiceByInvoiceNo(bean.getInvoiceNo(), bean.getInvoiceCode(), bean.getOrgIds(), bean.getGroupId());
    MsPimInvoiceResponse response = new MsPimInvoiceResponse();
    if (pimInvoiceMainEntity == null) {
      return response.code(ResponseStatusEnum.FAIL.getCode()).message("尚未查询到该发票");
    }
    PimInvoiceMainEntity invoiceEntity = new PimInvoiceMainEntity();
    invoiceEntity.setId(pimInvoiceMainEntity.getId());
    invoiceEntity.setUpdateTime(new Date());
    // The match status is written in both the cancel and the link branch, including the branch
    // where the number is already linked and nothing else changes.
    invoiceEntity.setMatchStatus(bean.getBusinessStatus());
    // 1 取消匹配
    if(bean.getBusinessOperateType().equals(1)) {
      List<String> businessNos = Arrays.asList(pimInvoiceMainEntity.getBussinessNo().split(","));
      // Unlinking a number that the invoice does not carry fails, and nothing is written.
      if(!businessNos.contains(bean.getBusinessNo())) {
        return response.code(ResponseStatusEnum.FAIL.getCode()).message("取消失败，发票没有挂接此业务单号");
      }
      // Removes every occurrence and joins the rest again: "A,B,C" without "B" gives "A,C";
      // removing the only entry "A" stores an empty string, which the selective update does write.
      invoiceEntity.setBussinessNo(businessNos.stream().filter(r -> !r.equals(bean.getBusinessNo())).collect(Collectors.joining(",")));
    }else if(!Arrays.asList(StringUtils.defaultString(pimInvoiceMainEntity.getBussinessNo()).split(",")).contains(bean.getBusinessNo())) {
      // Appends with a comma separator: null or "" with "B" gives "B", and "A" with "B" gives
      // "A,B"; an already linked number skips this, so the business number column stays untouched.
      invoiceEntity.setBussinessNo(StringUtils.isEmpty(pimInvoiceMainEntity.getBussinessNo())?bean.getBusinessNo():
          pimInvoiceMainEntity.getBussinessNo() + "," + bean.getBusinessNo());
    }
    // Recalculation and distribution are queued only when the update changed a row; the callback
    // reads the invoice again so that distribution sees the new number list.
    if(pimInvoiceMainDao.updateByPrimaryKeySelective(invoiceEntity)>0) {
      transactionalEventService.callNewAsyncTxAfterCommit(() -> {
        //尝试触发认证条件重算
        try {
          pimSyncCommonService.triggerCalAuthSatisfyStatus(pimInvoiceMainEntity.getId());
        } catch (Exception e) {
          logger.warn("接口更新发票配单状态(拼接单据)触发认证条件重算异常，{}", e.toString());
        }
        //根据配置规则协同数据
        pimSyncCommonService.triggerInvoiceToDistribute(pimInvoiceMainDao.selectByPrimaryKey(pimInvoiceMainEntity.getId()), 0, "", "", "");
      });
      return response.code(Response.OK).message("该发票配单状态更新成功");
    }
    return response.code(ResponseStatusEnum.FAIL.getCode()).message("该发票配单状态更新失败");
  }
}
