/*
 * Builds monthly reconciliation reports that match RPA voucher records against bills and covering
 * tax-payment warrants, and stores the rows. reportCreateByAccount starts from the month's
 * vouchers and looks up each one's bill and warrant. reportCreateByCoveringWarrant starts from the
 * month's warrants and looks up each one's bill and voucher. Each row gets a validation flag (OK,
 * ERROR, NO_INVOICE or NO_ACCOUNT) and, where computed, a difference amount. asyncReportCreate
 * runs in the background. For type 2 it merges the two lists, clears earlier rows for the month
 * and group, and batch-inserts through insertReportByMonthWarrant. Type 1 is delegated wholly to
 * billsService.
 */
package com.calnelor.phoenix.pim.service;

import cn.hutool.core.bean.BeanUtil;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.calnelor.phoenix.generator.IDGenerator;
import com.calnelor.phoenix.pim.bean.ReportBean;
import com.calnelor.phoenix.pim.bean.WarrantReportBean;
import com.calnelor.phoenix.pim.client.model.MsUserInfo;
import com.calnelor.phoenix.pim.client.utils.PimBeanUtil;
import com.calnelor.phoenix.pim.common.enums.ValidationResultEnum;
import com.calnelor.phoenix.pim.repository.dao.PimBillsInfoDao;
import com.calnelor.phoenix.pim.repository.dao.PimReportWarrantDao;
import com.calnelor.phoenix.pim.repository.model.PimAccountantInfoEntity;
import com.calnelor.phoenix.pim.repository.model.PimBillsInfoEntity;
import com.calnelor.phoenix.pim.repository.model.PimBillsInfoExample;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceCoveringWarrantEntity;
import com.calnelor.phoenix.pim.repository.model.PimReportWarrantEntity;
import com.calnelor.phoenix.pim.repository.model.PimReportWarrantExample;
import com.calnelor.purchaser.common.utils.CommonUtils;
import com.calnelor.xplatframework.service.BaseService;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;

@Service
public class ReportService extends BaseService {


    @Autowired
    BillsService billsService;

    @Autowired
    PimReportWarrantDao pimReportWarrantDao;

    @Autowired
    IDGenerator idGenerator;

    @Autowired
    CustomsService customsService;

    @Autowired
    PimBillsInfoDao pimBillsInfoDao;

    /**
     * 根据凭证信息 报表生成
     *
     * @param month 月份
     * @param groupId 用户组ID
     */
    public List<WarrantReportBean> reportCreateByAccount(String month, Long groupId) {
        List<WarrantReportBean> list = Lists.newArrayList();
        //1. 获取出 根据月份 该用户组id下 的所有关联凭证未生成账单信息
        List<PimAccountantInfoEntity> accountants = billsService.getAccountants(month, groupId,2);
        if (CollectionUtils.isEmpty(accountants)) {
            return list;
        }
        //2. 获取 该用户组下关联这些凭证号关联账单信息
        List<String> accountantNos = accountants.stream()
                .filter(x -> StringUtils.isNotEmpty(x.getAccountantNo()))
                .map(x -> x.getAccountantNo()).distinct().collect(Collectors.toList());
        // The voucher numbers passed here have blanks removed and duplicates dropped, so each
        // number is queried once.
        List<PimBillsInfoEntity> billLists = billsService.getBillsByGroupIdandNos(groupId, accountantNos,2);
        Map<String, PimBillsInfoEntity> billsInfoEntityMap = Maps.newHashMap();
        if (CollectionUtils.isNotEmpty(billLists)) {
            // The key joins voucher number, voucher year and company code with underscores, and
            // the loop below builds the same key for each voucher; when two bills share a key, the
            // merge function keeps the first one.
            billsInfoEntityMap = billLists.stream().collect(Collectors.toMap(x -> x.getAccountantNo() + "_" + x.getAccountantYear() + "_" + x.getCompanyCode(), x -> x, (k1, k2) -> k1));
        }
        WarrantReportBean reportBean = null;
        //循环未生成账单信息凭证
        for (int i = 0; i < accountants.size(); i++) {
            // A new bean is made for each voucher; assembReportRPA fills its RPA fields and
            // returns the same instance.
            reportBean = new WarrantReportBean();
            //组装凭证RPA信息对象
            reportBean = assembReportRPA(accountants.get(i), reportBean);
            //根据未生成账单凭证寻找对应的账单信息
            PimBillsInfoEntity bill = billsInfoEntityMap.get(accountants.get(i).getAccountantNo() + "_" + accountants.get(i).getAccountantYear()
                    + "_" + accountants.get(i).getCompanyCode());
            // Without a bill for the composite key, the voucher becomes a single NO_INVOICE row
            // whose difference is its full RPA total.
            if (bill != null) {
                //根据当前凭证信息 找到对应的账单
                PimBeanUtil.copyProperties(bill, reportBean);
                //存在对应的账单信息 通过海关系统对应的涵盖完税证明书找到对应的完税证明书信息
                PimInvoiceCoveringWarrantEntity coveringWarrant = null;
                // A warrant is looked up only when the bill has a tax bill number; otherwise the
                // no-warrant branch below runs.
                if(StringUtils.isNotEmpty(bill.getTaxBillNo())){
                    coveringWarrant = customsService.getCoveringWarrant(bill.getTaxBillNo(), bill.getGroupId(), month);
                }
                // A matched warrant yields one validated row, plus a second NO_INVOICE row when
                // the RPA total exceeds the warrant amount.
                if (coveringWarrant != null) {
                    //如果根据完税证明书账单编号找到了对应的出口完税证明书信息
                    //存在完税证明书对应 判断 Rpa的查询的完税证明书金额 与 完税证明书金额
                    WarrantReportBean coverReportBean = new WarrantReportBean();
                    // The row is copied into a new bean so that reportBean itself stays available
                    // for the remainder row built below.
                    PimBeanUtil.copyProperties(reportBean,coverReportBean);
                    PimBeanUtil.copyProperties(coveringWarrant,coverReportBean);
                    // Both the bill and RPA occupation amounts of the validated row are set to the
                    // warrant's tax amount.
                    coverReportBean.setOccupationTaxAmountBill(coveringWarrant.getTaxAmount());
                    coverReportBean.setOccupationTaxAmountRpa(coveringWarrant.getTaxAmount());
                    //若rpa取出来的查询的完税证明书金额的大于或等于完税证明书金额的，则校验合格
                    if(coverReportBean.getTaxAmountAllRpa().compareTo(coveringWarrant.getTaxAmount())>=0){
                        coverReportBean.setValidationResultFlag(ValidationResultEnum.OK.getFlag());
                        coverReportBean.setValidationResult(ValidationResultEnum.OK.getDesc());
                    }else{
                        coverReportBean.setValidationResultFlag(ValidationResultEnum.ERROR.getFlag());
                        coverReportBean.setValidationResult(ValidationResultEnum.ERROR.getDesc());
                    }
                    list.add(coverReportBean);
                    // Only an RPA total above the warrant amount produces the extra row; with 120
                    // against 100, the row carries occupation and difference of 20 and a blank tax
                    // bill number.
                    if (reportBean.getTaxAmountAllRpa().compareTo(coveringWarrant.getTaxAmount()) <= 0) {
                        //若rpa取出来的查询的完税证明书金额的小于或等于完税证明书金额的，则不需要插入
                    } else {
                        //差额为 rpa完税证明书金额 - 完税证明书金额
                        reportBean.setTaxBillNo("");
                        reportBean.setValidationResultFlag(ValidationResultEnum.NO_INVOICE.getFlag());
                        reportBean.setValidationResult(ValidationResultEnum.NO_INVOICE.getDesc());
                        reportBean.setOccupationTaxAmountRpa(reportBean.getTaxAmountAllRpa().subtract(coveringWarrant.getTaxAmount()));
                        reportBean.setDifferentAmount(reportBean.getOccupationTaxAmountRpa());
                        list.add(reportBean);
                    }

                } else {
                    //未找到完税证明书
                    reportBean.setTaxBillNo("");
                    // No warrant was found, so the whole RPA total counts as both occupation and
                    // difference; a total of 120 gives 120 for each.
                    reportBean.setOccupationTaxAmountRpa(reportBean.getTaxAmountAllRpa());
                    reportBean.setDifferentAmount(reportBean.getTaxAmountAllRpa());
                    reportBean.setValidationResultFlag(ValidationResultEnum.NO_INVOICE.getFlag());
                    reportBean.setValidationResult(ValidationResultEnum.NO_INVOICE.getDesc());
                    list.add(reportBean);
                }
            } else {
                //没有找到未生成账单信息对应的账单信息
                //差额为 rpa查询的完税证明书金额
                reportBean.setOccupationTaxAmountRpa(reportBean.getTaxAmountAllRpa());
                // Unlike the bill branches, the tax bill number is not cleared here because no
                // bill fields were copied into this bean.
                reportBean.setDifferentAmount(reportBean.getTaxAmountAllRpa());
                reportBean.setValidationResultFlag(ValidationResultEnum.NO_INVOICE.getFlag());
                reportBean.setValidationResult(ValidationResultEnum.NO_INVOICE.getDesc());
                list.add(reportBean);
            }

        }
        return list;
    }

    /**
     * 根据完税证明书 获取报表
     *
     * @param month 月份
     * @param groupId 用户组ID
     */
    public List<WarrantReportBean> reportCreateByCoveringWarrant(String month, Long groupId) {
        List<WarrantReportBean> list = Lists.newArrayList();
        //根据月份查询出所关联所有完税证明书
        List<PimInvoiceCoveringWarrantEntity> warrants = customsService.getWarrantByDeductionMonth(null, month, groupId);
        if (CollectionUtils.isEmpty(warrants)) {
            return list;
        }
        // Tax bill numbers are de-duplicated and blanks dropped before querying bills.
        List<String> taxBillNos = warrants.stream().filter(x -> StringUtils.isNotEmpty(x.getTaxBillNo())).map(x -> x.getTaxBillNo()).distinct().collect(Collectors.toList());

        List<PimBillsInfoEntity> bills = getBillInfosByTaxBillNo(taxBillNos, groupId);
        Map<String,PimBillsInfoEntity> billsInfoEntityMap = Maps.newHashMap();
        if (CollectionUtils.isNotEmpty(bills)) {
            // Bills are keyed by tax bill number alone; duplicates keep the first bill returned.
            billsInfoEntityMap = bills.stream().collect(Collectors.toMap(x -> x.getTaxBillNo(), x -> x, (k1, k2) -> k1));
        }
        WarrantReportBean reportBean = null;
        //根据完税证明书对应的账单信息 获取账单对应凭证信息
        for (int x = 0; x < warrants.size(); x++) {
            //定义账单报表对象
            reportBean = new WarrantReportBean();
            // Warrant fields are copied first, and the warrant's tax amount becomes the bill-side
            // occupation that later comparisons use.
            PimBeanUtil.copyProperties(warrants.get(x), reportBean);
            reportBean.setOccupationTaxAmountBill(warrants.get(x).getTaxAmount());
            PimBillsInfoEntity billsInfoEntity = billsInfoEntityMap.get(warrants.get(x).getTaxBillNo());
            if (billsInfoEntity != null) {
                PimBeanUtil.copyProperties(billsInfoEntity, reportBean);
                PimAccountantInfoEntity accountantInfo = null;
                if (StringUtils.isNotEmpty(billsInfoEntity.getAccountantNo())) {
                    //通过凭证信息去查询出对应明细之前RPA查询出来的结果
                    accountantInfo = billsService.getAccountantByaccountantNo(billsInfoEntity.getAccountantNo(),
                            billsInfoEntity.getAccountantYear(), billsInfoEntity.getCompanyCode(), groupId, month,2);
                }
                // With a matching voucher, the RPA occupation equals the warrant amount, and the
                // row is OK when the voucher's RPA total is at least that amount; for example, 90
                // against 100 is ERROR.
                if (accountantInfo != null) {
                    reportBean = assembReportRPA(accountantInfo, reportBean);
                    //与完税证明书税额比较 判断校验结果
                    reportBean.setOccupationTaxAmountRpa(reportBean.getOccupationTaxAmountBill());
                    if(reportBean.getTaxAmountAllRpa().compareTo(reportBean.getOccupationTaxAmountBill()) >= 0){
                        reportBean.setValidationResultFlag(ValidationResultEnum.OK.getFlag());
                        reportBean.setValidationResult(ValidationResultEnum.OK.getDesc());
                    } else {
                        reportBean.setValidationResultFlag(ValidationResultEnum.ERROR.getFlag());
                        reportBean.setValidationResult(ValidationResultEnum.ERROR.getDesc());
                    }
                    list.add(reportBean);

                } else {
                    //差额为 rpa占用金额 - 账单占用金额
                    reportBean.setDifferentAmount(reportBean.getOccupationTaxAmountRpa().subtract(reportBean.getOccupationTaxAmountBill()));
                    // A bill exists but no voucher matched (or the bill has no voucher number), so
                    // the row is flagged NO_ACCOUNT.
                    reportBean.setValidationResultFlag(ValidationResultEnum.NO_ACCOUNT.getFlag());
                    reportBean.setValidationResult(ValidationResultEnum.NO_ACCOUNT.getDesc());
                    list.add(reportBean);

                }
            } else {
                // No bill carries this warrant's tax bill number, so the row keeps only the
                // warrant fields and is flagged NO_ACCOUNT.
                reportBean.setValidationResultFlag(ValidationResultEnum.NO_ACCOUNT.getFlag());
                reportBean.setValidationResult(ValidationResultEnum.NO_ACCOUNT.getDesc());
                //差额为 rpa占用金额 - 账单占用金额
                reportBean.setDifferentAmount(reportBean.getOccupationTaxAmountRpa().subtract(reportBean.getOccupationTaxAmountBill()));
                list.add(reportBean);
            }
        }
        return list;
    }


    /**
     * 判断该月份是否存在 报表信息
     */
    public Long getReportNumByMonthWarrant(String generateMonth) {
        PimReportWarrantExample example = new PimReportWarrantExample();
        example
                .or()
                .andGenerateMonthEqualTo(generateMonth);
        // The count covers all groups for the month, while the delete below is limited to one
        // group.
        return pimReportWarrantDao.countByExample(example);
    }

    /**
     * 清理报表信息
     */
    public int deleteReportByMonthWarrant(String generateMonth, Long groupId) {
        PimReportWarrantExample example = new PimReportWarrantExample();
        example
                .or()
                .andGenerateMonthEqualTo(generateMonth)
                .andPurchaserGroupIdEqualTo(groupId);
        // Returns the number of rows removed for this month and group.
        return pimReportWarrantDao.deleteByExample(example);
    }

    /**
     * 生成报表信息，每500条批量插入一次
     */
    public void insertReportByMonthWarrant(List<WarrantReportBean> result, MsUserInfo userInfo, String generateMonth) {
        // The buffer is flushed every 500 rows and cleared, so each batchInsert call gets at most
        // 500 records.
        List<PimReportWarrantEntity> records = Lists.newArrayList();
        PimReportWarrantEntity pimReportWarrantEntity = null;
        for (WarrantReportBean reportBean : result) {
            pimReportWarrantEntity = new PimReportWarrantEntity();
            // Same-named properties are copied first; the id, group, audit fields and month set
            // after this overwrite anything the copy put there.
            BeanUtil.copyProperties(reportBean, pimReportWarrantEntity);
            // Each row gets its own generated id.
            pimReportWarrantEntity.setId(idGenerator.nextId());
            pimReportWarrantEntity.setPurchaserGroupId(userInfo.getGroupId());
            pimReportWarrantEntity.setCreateUserId(userInfo.getSysUserId());
            pimReportWarrantEntity.setCreateUserName(userInfo.getSysUserName());
            pimReportWarrantEntity.setCreateTime(new Date());
            pimReportWarrantEntity.setUpdateUserId(userInfo.getSysUserId());
            pimReportWarrantEntity.setUpdateUserName(userInfo.getSysUserName());
            pimReportWarrantEntity.setUpdateTime(new Date());
            pimReportWarrantEntity.setGenerateMonth(generateMonth);
            records.add(pimReportWarrantEntity);
            // Example: 1203 rows are written as inserts of 500, 500 and, after the loop, 203.
            if (records.size() >= 500) {
                pimReportWarrantDao.batchInsert(records);
                records.clear();
            }
        }
        // After the loop the buffer holds 0 to 499 rows; an empty buffer is skipped, so an empty
        // input performs no insert.
        if (records.size() < 500 && records.size() >= 1) {
            pimReportWarrantDao.batchInsert(records);
        }
    }

    /**
     * 根据凭证实体对象组装报表RPA对象
     */
    public WarrantReportBean assembReportRPA(PimAccountantInfoEntity accountantInfoEntity, WarrantReportBean reportBean) {
        // Mutates the bean passed in and returns it. The voucher's total tax amount becomes
        // taxAmountAllRpa, which every validation comparison in this class reads.
        reportBean.setAccountantNoRpa(accountantInfoEntity.getAccountantNo());
        reportBean.setAccountantYearRpa(accountantInfoEntity.getAccountantYear());
        reportBean.setCompanyCodeRpa(accountantInfoEntity.getCompanyCode());
        reportBean.setSectionRpa(accountantInfoEntity.getSection());
        reportBean.setSupplierCodeRpa(accountantInfoEntity.getSupplierCode());
        reportBean.setChargeUpPeriodRpa(accountantInfoEntity.getChargeUpPeriod());
        reportBean.setTaxAmountAllRpa(accountantInfoEntity.getTotalTaxAmount());
        reportBean.setTaxCode(accountantInfoEntity.getTaxCode());
        reportBean.setRemarkRpa(accountantInfoEntity.getRemark());
        return reportBean;
    }


    /**
     * Matches bills with the given tax bill numbers, bill status 1, business type 2 and the given
     * group.
     */
    public List<PimBillsInfoEntity> getBillInfosByTaxBillNo(List<String> taxBillNos, Long groupId) {
        PimBillsInfoExample example = new PimBillsInfoExample();
        example.or()
                .andTaxBillNoIn(taxBillNos)
                .andBillStatusEqualTo(1)
                .andBussinessTypeEqualTo(2)
                .andGroupIdEqualTo(groupId);
        return pimBillsInfoDao.selectByExample(example);
    }


    /**
     * @param accountantType   1：外贸  2：出口
     */
    @Async
    public void asyncReportCreate(int accountantType, String generateMonth, MsUserInfo userInfo) {
        // Because of @Async, calls made through the Spring proxy return at once, and exceptions
        // from this void method do not reach the caller.
        long startTime = System.currentTimeMillis();
        logger.info("asyncReportCreate,执行报表生成逻辑，执行开始时间:{}", startTime);
        // An accountantType other than 1 or 2 matches neither branch and only logs the start and
        // end.
        if(accountantType == 1){
            //获取当前月份 外贸报表信息
            List<ReportBean> reportBeansByAccount = billsService.reportCreateByAccount(generateMonth, userInfo.getGroupId());
            //获取当前月份 外贸报表信息
            List<ReportBean> reportBeansByInvoice = billsService.reportCreateByInvoice(generateMonth, userInfo.getGroupId());
            //两个报表合并
            List<ReportBean> result = Stream.of(reportBeansByAccount, reportBeansByInvoice).flatMap(Collection::stream).distinct().collect(Collectors.toList());
            //判断该月份是否已经生成过报表
            if (CommonUtils.isEdit(billsService.getReportNumByMonth(generateMonth))) {
                //删除该月份生成的报表
                billsService.deleteReportByMonth(generateMonth, userInfo.getGroupId());
            }
            //生成新的报表
            if (!CommonUtils.isEmpty(result)) {
                // The old rows are deleted before this check, so an empty result leaves the month
                // with no report rows for this group.
                billsService.insertReportByMonth(result, userInfo, generateMonth);
            }
        } else if(accountantType == 2){
            //获取当前月份 出口报表信息
            List<WarrantReportBean> reportBeansByAccount = reportCreateByAccount(generateMonth, userInfo.getGroupId());
            //获取当前月份 出口报表信息
            List<WarrantReportBean> reportBeansByInvoice = reportCreateByCoveringWarrant(generateMonth, userInfo.getGroupId());
            //两个报表合并
            List<WarrantReportBean> result = Stream.of(reportBeansByAccount, reportBeansByInvoice)
                    .flatMap(Collection::stream)
                    .distinct()
                    .collect(Collectors.toList());
            //判断该月份是否已经生成过报表
            if (CommonUtils.isEdit(getReportNumByMonthWarrant(generateMonth))) {
                //删除该月份生成的报表
                deleteReportByMonthWarrant(generateMonth, userInfo.getGroupId());
            }
            //生成新的报表
            if (!CommonUtils.isEmpty(result)) {
                // distinct above removes rows that are equal under the bean's equals before they
                // reach the 500-row batching.
                insertReportByMonthWarrant(result, userInfo, generateMonth);
            }
        }
        // The logged value is the elapsed time in milliseconds.
        logger.info("asyncReportCreate,执行报表生成逻辑结束,执行结束耗时:{}", (System.currentTimeMillis() - startTime));
    }

}
