/*
 * Manages bills and their links to invoices. It lists and pages bills, edits and soft-deletes
 * them, and adds, resizes and removes bill–invoice links with their occupation amounts. After each
 * change it keeps each bill's occupation and invoice status, and each invoice's joined bill
 * numbers, in step. Most write paths validate, change the link table, then call
 * computeBillDimensionStatus and recalculateInvoiceBillNo. It also loads monthly accountant
 * ledgers and builds reconciliation report rows led either by invoices or by ledgers. Bill and
 * invoice exports go through a message queue whose consumer builds an Excel file, uploads it and
 * notifies the user.
 */
package com.calnelor.phoenix.pim.service;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollectionUtil;
import cn.hutool.core.util.NumberUtil;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.calnelor.phoenix.file.utils.DateUtils;
import com.calnelor.phoenix.generator.IDGenerator;
import com.calnelor.phoenix.oss.Module;
import com.calnelor.phoenix.oss.OssUtil;
import com.calnelor.phoenix.pim.bean.AccountantInfo;
import com.calnelor.phoenix.pim.bean.BillsExportBean;
import com.calnelor.phoenix.pim.bean.InvoiceStatisticsBean;
import com.calnelor.phoenix.pim.bean.ReportBean;
import com.calnelor.phoenix.pim.client.RecBillClient;
import com.calnelor.phoenix.pim.client.model.MsAddBillInfoRequest;
import com.calnelor.phoenix.pim.client.model.MsAddInvoiceBillResponse;
import com.calnelor.phoenix.pim.client.model.MsAddInvoiceInfoRequest;
import com.calnelor.phoenix.pim.client.model.MsBillInfo;
import com.calnelor.phoenix.pim.client.model.MsBillInfoRequest;
import com.calnelor.phoenix.pim.client.model.MsBillsExportRequest;
import com.calnelor.phoenix.pim.client.model.MsDeleteBillInfoRequest;
import com.calnelor.phoenix.pim.client.model.MsDeleteBillReleRequest;
import com.calnelor.phoenix.pim.client.model.MsDeleteInvoiceInfoRequest;
import com.calnelor.phoenix.pim.client.model.MsInvoiceBill;
import com.calnelor.phoenix.pim.client.model.MsInvoiceOccupationAmountRequest;
import com.calnelor.phoenix.pim.client.model.MsListBillsInfo;
import com.calnelor.phoenix.pim.client.model.MsListBillsInfoRequest;
import com.calnelor.phoenix.pim.client.model.MsListBillsInfoResponse;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceGetPageRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceParam;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceParamGroup;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceResponse;
import com.calnelor.phoenix.pim.client.model.MsPrivateBillDetailsInfoRequest;
import com.calnelor.phoenix.pim.client.model.MsPrivateBillDetailsInfoResponse;
import com.calnelor.phoenix.pim.client.model.MsPrivateBillInvoice;
import com.calnelor.phoenix.pim.client.model.MsPrivateInvoiceReleBillsRequest;
import com.calnelor.phoenix.pim.client.model.MsPublicBillDetailsInfoRequest;
import com.calnelor.phoenix.pim.client.model.MsPublicBillDetailsInfoResponse;
import com.calnelor.phoenix.pim.client.model.MsPublicBillInvoice;
import com.calnelor.phoenix.pim.client.model.MsPublicInvoiceReleBillsRequest;
import com.calnelor.phoenix.pim.client.model.MsReportCreateRequest;
import com.calnelor.phoenix.pim.client.model.MsSaveBillInfoRequest;
import com.calnelor.phoenix.pim.client.model.MsUserInfo;
import com.calnelor.phoenix.pim.client.ucenter.constract.OrganizationClient;
import com.calnelor.phoenix.pim.client.ucenter.model.MsOrgContent;
import com.calnelor.phoenix.pim.client.ucenter.model.MsOrgRequest;
import com.calnelor.phoenix.pim.client.ucenter.model.MsOrgResponse;
import com.calnelor.phoenix.pim.client.utils.PimBeanUtil;
import com.calnelor.phoenix.pim.common.enums.PimAuthStatusEnum;
import com.calnelor.phoenix.pim.common.enums.PimStatusEnum;
import com.calnelor.phoenix.pim.common.enums.ReimbursementStatusEnum;
import com.calnelor.phoenix.pim.common.enums.ValidationResultEnum;
import com.calnelor.phoenix.pim.common.enums.ZyPageOrderEnum;
import com.calnelor.phoenix.pim.common.exception.PimException;
import com.calnelor.phoenix.pim.common.util.BillOrderUtil;
import com.calnelor.phoenix.pim.common.util.PimCommonTools;
import com.calnelor.phoenix.pim.common.util.PimCommonUtil;
import com.calnelor.phoenix.pim.repository.dao.PimAccountantInfoDao;
import com.calnelor.phoenix.pim.repository.dao.PimBillsInfoDao;
import com.calnelor.phoenix.pim.repository.dao.PimBillsInvoicesDao;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceCustomDictDao;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceMainDao;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceSyscodeDao;
import com.calnelor.phoenix.pim.repository.dao.PimPermissionDao;
import com.calnelor.phoenix.pim.repository.dao.PimReportInfoDao;
import com.calnelor.phoenix.pim.repository.daoext.PimBillsInfoDaoExt;
import com.calnelor.phoenix.pim.repository.model.PimAccountantInfoEntity;
import com.calnelor.phoenix.pim.repository.model.PimAccountantInfoExample;
import com.calnelor.phoenix.pim.repository.model.PimBillsInfoEntity;
import com.calnelor.phoenix.pim.repository.model.PimBillsInfoExample;
import com.calnelor.phoenix.pim.repository.model.PimBillsInvoicesEntity;
import com.calnelor.phoenix.pim.repository.model.PimBillsInvoicesExample;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceCustomDictEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceCustomDictExample;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainExample;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceSyscodeEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceSyscodeExample;
import com.calnelor.phoenix.pim.repository.model.PimPermissionEntity;
import com.calnelor.phoenix.pim.repository.model.PimPermissionExample;
import com.calnelor.phoenix.pim.repository.model.PimReportInfoEntity;
import com.calnelor.phoenix.pim.repository.model.PimReportInfoExample;
import com.calnelor.phoenix.tools.util.DateUtil;
import com.calnelor.phoenix.tools.util.ExcelUtil;
import com.calnelor.phoenix.tools.util.InvoiceUtil;
import com.calnelor.purchaser.common.utils.BeanUtils;
import com.calnelor.purchaser.common.utils.CommonUtils;
import com.calnelor.purchaser.common.utils.JsonUtils;
import com.calnelor.xplatdata.base.BaseEntity;
import com.calnelor.xplatframework.exception.ResultCode;
import com.calnelor.xplatframework.model.MSResponse;
import com.calnelor.xplatframework.model.Response;
import com.calnelor.xplatframework.service.BaseService;
import com.calnelor.xplatmq.rabbit.RabbitmqService;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Spring singleton; its only state is the injected DAOs and clients, so every method reads and
 * writes the database directly and callers can invoke the public methods independently of one
 * another.
 */
@Service
public class BillsService extends BaseService {

    /**
     * Default ORDER BY clause, raw SQL column text rather than a property name, used for bill
     * lists when the request gives no usable ordering and used unconditionally by the bill export.
     */
    private static final String DESC="create_time desc";

    @Autowired
    PimBillsInfoDao pimBillsInfoDao;

    /**
     * Custom query that returns list rows (MsListBillsInfo) with their share and cumulative
     * amounts already joined in, used by listBillsInfo instead of per-row lookups.
     */
    @Autowired
    PimBillsInfoDaoExt pimBillsInfoDaoExt;
    
    /**
     * Link table between bills and invoices; each row carries the occupation amount one bill takes
     * from one invoice, and every occupation sum in this class is built from these rows.
     */
    @Autowired
    PimBillsInvoicesDao pimBillsInvoicesDao;

    @Autowired
    PimInvoiceMainDao pimInvoiceMainDao;

    /**
     * Source of primary keys for inserts of links, ledger rows, report rows and bills; ids are
     * assigned in code before insert.
     */
    @Autowired
    IDGenerator idGenerator;

    @Autowired
    RecBillClient recBillClient;

    @Autowired
    PimAccountantInfoDao pimAccountantInfoDao;

    /**
     * Loads invoice rows for the invoice-led export in handleBillsExport from a page request built
     * by invoiceExport.
     */
    @Autowired
    PimQueryService pimQueryService;

    /**
     * Permission rows tie an invoice to a section organization id; they decide which invoices a
     * user's orgIds can reach, and are moved or deleted together with bills and invoices.
     */
    @Autowired
    PimPermissionDao pimPermissionDao;

    @Autowired
    PimReportInfoDao pimReportInfoDao;

    @Autowired
    OrganizationClient organizationClient;

    /**
     * Carries export jobs as JSON from billExport and invoiceExport to the consumer that runs
     * handleBillsExport.
     */
    @Autowired
    RabbitmqService rabbitmqService;

    @Autowired
    PimExternalService pimExternalService;

    @Autowired
    OssUtil ossUtil;

    @Autowired
    PimInvoiceCustomDictDao pimInvoiceCustomDictDao;

    @Autowired
    PimInvoiceSyscodeDao pimInvoiceSyscodeDao;

    @Autowired
    CustomsService customsService;

    @Autowired
    @Lazy
    ReportService reportService;

    /**
     * 优化 根据条件查询对公单据
     * @param request 查询条件对象
     * @return 对公集合
     */
    public MsListBillsInfoResponse listBillsInfo2(MsListBillsInfoRequest request) {
        // Per-row variant of listBillsInfo: after filtering, ordering and paging with the shared
        // helpers, it computes each row's cumulative and share amounts with getInvoiceStatistics,
        // which costs up to two extra queries per bill on the page.
        MsListBillsInfoResponse response = new MsListBillsInfoResponse();
        List<MsListBillsInfo> result = Lists.newArrayList();
        PimBillsInfoExample example = new PimBillsInfoExample();
        // The org filter in commonDealExample needs at least one organization id, so an empty list
        // answers PARAM_IS_BLANK with total 0 and an empty result before any query runs.
        if (CommonUtils.isEmpty(request.getUserInfo().getOrgIds())) {
            return response.code(ResultCode.PARAM_IS_BLANK.code())
                    .message("组织权限尚未获取")
                    .total(0).result(result);
        }
        // The three helpers fill one example that serves both the count and the page query, so the
        // total and the rows are drawn from the same filters.
        commonDealExample(example,request);
        commonOrderExample(example, request);
        commonDealPage(request.getPageIndex(),request.getPageSize(),example);
        //查询数量
        Long total = pimBillsInfoDao.countByExample(example);
        //todo 查询列表 合并pim_bills_info和pim_bills_invoices关联的占用金额和累计金额
        List<PimBillsInfoEntity> pimBillsInfoEntities = pimBillsInfoDao.selectByExample(example);
        // Properties are copied first and the two amounts are then overwritten with computed
        // strings. The share amount is shareScale times the linked invoices' amountWithTax sum,
        // rounded half-up to 2 places: scale 0.35 and sum 123.45 give 43.2075, shown as "43.21".
        pimBillsInfoEntities.forEach(x->{
            MsListBillsInfo msListGoodsInfo = new MsListBillsInfo();
            BeanUtils.copyProperties(x, msListGoodsInfo);
            //计算累计  todo  这个可以优化
            InvoiceStatisticsBean invoiceStatistics = getInvoiceStatistics(x.getId());
            //累计
            msListGoodsInfo.setCumulativeAmount(invoiceStatistics.getAmountWithTaxSum().toPlainString());
            //分成金额
            msListGoodsInfo.setShareAmount(x.getShareScale().multiply(invoiceStatistics.getAmountWithTaxSum()).setScale(2,BigDecimal.ROUND_HALF_UP).toPlainString());
            result.add(msListGoodsInfo);
        });
        // total is the full match count from countByExample, while result holds only the current
        // page.
        return response
                .code(ResultCode.SUCCESS.code())
                .message(ResultCode.SUCCESS.message())
                .total(total.intValue()).result(result);
    }


    /**
     * 根据条件查询对公单据
     * @param request 查询条件对象
     * @return 对公集合
     */
    public MsListBillsInfoResponse listBillsInfo(MsListBillsInfoRequest request) {
        // Same filter, order and paging as listBillsInfo2, but rows come from pimBillsInfoDaoExt
        // with the amounts already aggregated in one query; this method then only fills in missing
        // amounts and rewrites the creation time.
        MsListBillsInfoResponse response = new MsListBillsInfoResponse();
        List<MsListBillsInfo> result = Lists.newArrayList();
        PimBillsInfoExample example = new PimBillsInfoExample();
        if (CommonUtils.isEmpty(request.getUserInfo().getOrgIds())) {
            return response.code(ResultCode.PARAM_IS_BLANK.code())
                    .message("组织权限尚未获取")
                    .total(0).result(result);
        }
        commonDealExample(example,request);
        commonOrderExample(example, request);
        commonDealPage(request.getPageIndex(),request.getPageSize(),example);
        //查询数量
        Long total = pimBillsInfoDao.countByExample(example);
        // The ext query returns response rows directly, replacing the empty list created above.
        result = pimBillsInfoDaoExt.selectByExample(example);

        // A new SimpleDateFormat per call, since that class is not thread-safe; parsing uses the
        // JVM's default time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        for (MsListBillsInfo billInfo : result) {
            // When the query yields no amount, the row shows "0.00" (zero at scale 2) instead of
            // null, for both share and cumulative amounts.
            if (null==billInfo.getShareAmount()){
                billInfo.setShareAmount(BigDecimal.ZERO.setScale(2).toPlainString());
            }
            if (null==billInfo.getCumulativeAmount()){
                billInfo.setCumulativeAmount(BigDecimal.ZERO.setScale(2).toPlainString());
            }
            // createTime arrives as text with a fractional part; everything from the last '.' is
            // cut, so "yyyy-MM-dd HH:mm:ss.S" becomes "yyyy-MM-dd HH:mm:ss". That is then replaced
            // by its epoch milliseconds as a string. On a ParseException the trimmed text is kept.
            String createTime = billInfo.getCreateTime();
            createTime = createTime.substring(0, createTime.lastIndexOf("."));
            try {
                createTime = String.valueOf(format.parse(createTime).getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            billInfo.setCreateTime(createTime);
        }

        return response
                .code(ResultCode.SUCCESS.code())
                .message(ResultCode.SUCCESS.message())
                .total(total.intValue()).result(result);
    }

    /**
     * 对公、私公单据列表查询 ： 设置排序
     * @param example
     * @param request
     */
    private void commonOrderExample(PimBillsInfoExample example, MsListBillsInfoRequest request) {
        // Builds the ORDER BY clause from two parallel lists: orders holds page field names and
        // orderSort the direction at the same index. Missing lists or lists of different lengths
        // fall back to DESC.
        List<String> orderSort = request.getOrderSort();
        List<String> orders = request.getOrders();
        Integer bussinessType = request.getBussinessType();
        // bussinessType 0 selects the public-bill column mapping; any other value selects the
        // private-bill mapping in ZyPageOrderEnum.
        String page = bussinessType == 0 ? "PUBLIC_BILL_LIST" : "PRIVATE_BILL_LIST";
        if (!CollectionUtils.isNotEmpty(orders) || !CollectionUtils.isNotEmpty(orderSort) || (orders.size() != orderSort.size())) {
            example.setOrderByClause(DESC);
        } else {
            StringBuilder orderClauseSB = new StringBuilder();
            int len = orders.size();
            // Each field name is mapped to a table column for this page. Pairs whose column is
            // blank, or whose direction is not exactly lowercase "asc" or "desc", are skipped, so
            // only mapped columns and those two words reach the SQL. Example: orders [a, b] with
            // orderSort [asc, DESC] keeps just "colA asc,", where colA is a's column.
            for (int i = 0; i < len; i++) {
                ZyPageOrderEnum orderEnum = ZyPageOrderEnum.getOrderEnum(page, orders.get(i));
                //排序 字段
                String orderField = orderEnum.getTableColumn();
                String sort = orderSort.get(i);
                if (!StringUtils.isNotBlank(orderField) ||  !("asc".equals(sort) || "desc".equals(sort))) {
                    continue;
                }
                orderClauseSB.append(orderField).append(" ").append(sort).append(",");
            }
            // Removes the trailing comma. If every pair was skipped there is no comma and no
            // clause is set, so the query runs without explicit ordering rather than with DESC.
            int lastIndex = orderClauseSB.lastIndexOf(",");
            if (lastIndex != -1) {
                orderClauseSB = orderClauseSB.deleteCharAt(orderClauseSB.lastIndexOf(","));
                example.setOrderByClause(orderClauseSB.toString());
            }
        }
    }

    /**
     * 删除单据信息
     * @param request
     * @return
     */
    @Transactional
    public MsPimInvoiceResponse deleteBillInfo(MsDeleteBillInfoRequest request) {
        // Soft-deletes the bill by setting billStatus to 0, which the reads here exclude by
        // filtering on 1. It also hard-deletes all the bill's invoice links in the same
        // transaction, so invoice occupation sums stop counting this bill.
        logger.info("BillsService.deleteBillInfo.request:{}", request);
        MsPimInvoiceResponse response = new MsPimInvoiceResponse();
        if (request.getBillId() == null || request.getBillId() == 0) {
            return response
                    .code(ResultCode.PARAM_IS_BLANK.getCode())
                    .message(ResultCode.PARAM_IS_BLANK.getMessage());
        }
        PimBillsInfoEntity pimBillsInfoEntity = pimBillsInfoDao.selectByPrimaryKey(request.getBillId());
        if (pimBillsInfoEntity == null) {
            return response.code(ResultCode.DATA_NOT_FOUND.getCode()).message(ResultCode.DATA_NOT_FOUND.getMessage());
        }
        // A fresh entity with only id and billStatus set, so the selective update touches just the
        // status column and leaves the rest of the row as stored.
        PimBillsInfoEntity billsInfoEntity = new PimBillsInfoEntity();
        billsInfoEntity.setId(request.getBillId());
        billsInfoEntity.setBillStatus(0);
        pimBillsInfoDao.updateByPrimaryKeySelective(billsInfoEntity);
        PimBillsInvoicesExample pimBillsInvoicesExample = new PimBillsInvoicesExample();
        pimBillsInvoicesExample.or().andBillIdEqualTo(request.getBillId());
        pimBillsInvoicesDao.deleteByExample(pimBillsInvoicesExample);
        return response
                .code(ResultCode.SUCCESS.getCode())
                .message(ResultCode.SUCCESS.getMessage());
    }

    /**
     * 获取私公单据详情
     * @param request
     * @return
     */
    public MsPrivateBillDetailsInfoResponse privateBillDetailsInfo(MsPrivateBillDetailsInfoRequest request) {
        // Returns the invoices linked to a private bill. The list is only loaded when tabStatus is
        // 1; for any other tab the answer is success with an empty list and total 0.
        MsPrivateBillDetailsInfoResponse response = new MsPrivateBillDetailsInfoResponse();
        if (request.getBillId() == null || request.getBillId() == 0) {
            return response
                    .code(ResultCode.PARAM_IS_BLANK.getCode())
                    .message(ResultCode.PARAM_IS_BLANK.getMessage());
        }
        MsInvoiceBill msInvoiceBill = new MsInvoiceBill();
        List<MsPrivateBillInvoice> invoices = Lists.newArrayList();
        msInvoiceBill.setInvoices(invoices);
        msInvoiceBill.setTotal(0);
        //验证页面状态码是否为1 mstabstatus
        if (1 == request.getTabStatus()) {
            // (billId, 0L): a zero invoice id drops that filter in getBillsAndInvoicesList, so
            // every link of the bill is returned.
            List<PimBillsInvoicesEntity> billsAndInvoicesList = getBillsAndInvoicesList(request.getBillId(), 0L);
            if (CommonUtils.isEmpty(billsAndInvoicesList)) {
                return response
                        .code(ResultCode.SUCCESS.getCode())
                        .message("该单据与发票暂未建立关系")
                        .result(msInvoiceBill);
            }
            List<Long> invoiceIds = billsAndInvoicesList.stream().map(x -> x.getInvoiceId()).collect(Collectors.toList());
            List<PimInvoiceMainEntity> invoicesByInvoiceIds = getInvoicesByInvoiceIds(invoiceIds);
            // Links exist but every linked invoice is in the deleted status, which
            // getInvoicesByInvoiceIds excludes, so the call answers DATA_NOT_FOUND with the empty
            // payload.
            if (CommonUtils.isEmpty(invoicesByInvoiceIds)) {
                return response
                        .code(ResultCode.DATA_NOT_FOUND.getCode())
                        .message("该单据暂未查询到关联的发票")
                        .result(msInvoiceBill);
            }
            MsPrivateBillInvoice invoiceRow = null;
            for (PimInvoiceMainEntity mainEntity : invoicesByInvoiceIds) {
                // The row exposes the invoice's primary key as invoiceId, set from the entity id
                // after the property copy.
                invoiceRow = new MsPrivateBillInvoice();
                PimBeanUtil.copyProperties(mainEntity,invoiceRow);
                //发票id
                invoiceRow.setInvoiceId(mainEntity.getId());
                invoices.add(invoiceRow);
            }
        }
        if (!CommonUtils.isEmpty(invoices)) {
            // Sorting is done in memory by BillOrderUtil, using the request's orders and
            // orderSort, once all rows are built.
            BillOrderUtil.setPrivateInvoiceOrder(request.getOrders(),request.getOrderSort(), invoices);
            msInvoiceBill.setInvoices(invoices);
            msInvoiceBill.setTotal(invoices.size());
        }
        return response.code(ResultCode.SUCCESS.getCode()).message(ResultCode.SUCCESS.getMessage()).result(msInvoiceBill);
    }

    /**
     * 获取单据详情
     * @param request
     * @return
     */
    public MsPublicBillDetailsInfoResponse publicBillDetailsInfo(MsPublicBillDetailsInfoRequest request) {
        // Lists a public bill's invoices. For each invoice it gives this bill's occupation amount,
        // the invoice's remaining unoccupied amount across all bills, and the tax part of that
        // occupation.
        logger.info("publicBillDetailsInfo接收的参数：{}", request);
        Long billId = request.getBillId();
        MsPublicBillDetailsInfoResponse response = new MsPublicBillDetailsInfoResponse();
        if (billId == null || billId == 0) {
            return response
                    .code(ResultCode.PARAM_IS_BLANK.getCode())
                    .message(ResultCode.PARAM_IS_BLANK.getMessage());
        }
        List<MsPublicBillInvoice> invoices = Lists.newArrayList();
        List<PimBillsInvoicesEntity> billsAndInvoicesList = getBillsAndInvoicesList(billId, 0L);
        if (CommonUtils.isEmpty(billsAndInvoicesList)) {
            return response.code(ResultCode.SUCCESS.getCode()).message("该单据与发票暂未建立关系").total(invoices.size()).result(invoices);
        }
        List<Long> invoiceIds = billsAndInvoicesList.stream().map(x -> x.getInvoiceId()).collect(Collectors.toList());
        // Maps invoice id to this bill's occupation amount; Collectors.toMap throws
        // IllegalStateException if the bill had two links to one invoice, a case the add methods
        // refuse before inserting.
        Map<Long, BigDecimal> map = billsAndInvoicesList.stream().collect(Collectors.toMap(PimBillsInvoicesEntity::getInvoiceId, x -> x.getOccupationAmount()));
        List<PimInvoiceMainEntity> invoiceLists = getInvoicesByInvoiceIds(invoiceIds);
        // One live invoice is needed per link: if any linked invoice is deleted the counts differ,
        // and the whole request answers DATA_NOT_FOUND instead of a partial list.
        if (CommonUtils.isEmpty(invoiceLists) || billsAndInvoicesList.size() != invoiceLists.size()) {
            return response.code(ResultCode.DATA_NOT_FOUND.getCode()).message("该单据暂未查询到关联的发票").total(invoices.size()).result(invoices);
        }
        //根据id分组
        Map<Long, List<PimInvoiceMainEntity>> collect = invoiceLists.stream().collect(Collectors.groupingBy(BaseEntity::getId));
        MsPublicBillInvoice invoiceRow = null;
        for (int i=0; i<billsAndInvoicesList.size(); i++) {
            List<PimInvoiceMainEntity> pimInvoiceMainEntities = collect.get(billsAndInvoicesList.get(i).getInvoiceId());
            if (CollectionUtils.isNotEmpty(pimInvoiceMainEntities)) {
                PimInvoiceMainEntity mainEntity = pimInvoiceMainEntities.get(0);
                invoiceRow = new MsPublicBillInvoice();
                PimBeanUtil.copyProperties(pimInvoiceMainEntities.get(0),invoiceRow);
                invoiceRow.setInvoiceId(mainEntity.getId());
                invoiceRow.setOccupationAmount(map.get(mainEntity.getId()));
                //发票占用总金额
                invoiceRow.setResidueOccupationAmount("0");
                BigDecimal occupationAmountSum = invoiceOccupationAmountSum(mainEntity.getId());
                if (occupationAmountSum.compareTo(mainEntity.getAmountWithTax())<0) {
                    invoiceRow.setResidueOccupationAmount(mainEntity.getAmountWithTax().subtract(occupationAmountSum).toPlainString());
                }
                //计算占用税额
                BigDecimal occupationAmount = NumberUtil.toBigDecimal(invoiceRow.getOccupationAmount());
                BigDecimal divide = occupationAmount.divide(InvoiceUtil.getTaxRate(mainEntity.getTaxRate()).add(BigDecimal.ONE), 2, BigDecimal.ROUND_HALF_UP);
                invoiceRow.setOccupationTaxAmount(occupationAmount.subtract(divide).toPlainString());
                invoices.add(invoiceRow);
            }
        }
        //排序
        if (CollectionUtils.isNotEmpty(invoices)) {
            BillOrderUtil.setPublicInvoiceOrder(request.getOrders(),request.getOrderSort(), invoices);
        }
        return response.code(ResultCode.SUCCESS.getCode()).message(ResultCode.SUCCESS.getMessage()).total(invoices.size()).result(invoices);
    }

    /**
     * 计算发票的占用总金额
     * @param invoiceId
     * @return
     */
    public BigDecimal invoiceOccupationAmountSum(Long invoiceId) {
        // Sums the occupation amounts over every link of the invoice, across all bills, and
        // returns ZERO when there are none. A zero or null invoiceId would drop the only filter
        // and sum the entire link table, so callers pass a positive id.
        List<PimBillsInvoicesEntity> billsAndInvoicesList = getBillsAndInvoicesList(0L, invoiceId);
        if (CommonUtils.isEmpty(billsAndInvoicesList)) {
            return BigDecimal.ZERO;
        }
        return billsAndInvoicesList.stream().map(r -> r.getOccupationAmount()).reduce(BigDecimal.ZERO, BigDecimal::add);
    }

    /**
     * 计算单据的占用总金额
     * @param billId
     * @return
     */
    public BigDecimal billOccupationAmountSum(Long billId) {
        // Same sum from the bill side, over all links of the bill across all invoices; a
        // non-positive billId would likewise sum every link in the table.
        List<PimBillsInvoicesEntity> billsAndInvoicesList = getBillsAndInvoicesList(billId, 0L);
        if (CommonUtils.isEmpty(billsAndInvoicesList)) {
            return BigDecimal.ZERO;
        }
        return billsAndInvoicesList.stream().map(r -> r.getOccupationAmount()).reduce(BigDecimal.ZERO, BigDecimal::add);
    }


    /**
     * 保存单据信息
     * @param request
     * @return
     */
    @Transactional
    public MsPimInvoiceResponse saveBillInfo(MsSaveBillInfoRequest request) {
        // Edits a bill's section, amount, numbers and supplier. The order is: validate the section
        // and the numbers, write the changed columns, recompute occupation status if the amount
        // changed, then move invoice permissions if the section changed. Every early return
        // happens before the write.
        MsPimInvoiceResponse response = new MsPimInvoiceResponse();
        if (request.getBillId() == null || request.getBillId() == 0) {
            return response.code(ResultCode.PARAM_IS_BLANK.getCode()).message(ResultCode.PARAM_IS_BLANK.getMessage());
        }
        PimBillsInfoEntity pimBillsInfoEntity = pimBillsInfoDao.selectByPrimaryKey(request.getBillId());
        if (pimBillsInfoEntity == null) {
            return response.code(Response.Fail).message("该单据不存在");
        }
        PimBillsInfoEntity billsInfoEntity = new PimBillsInfoEntity();
        billsInfoEntity.setId(request.getBillId());
        //不相同且不为空才需要调用uc
        Long sectionOrgId = 0L;
        // The organization lookup runs only when a non-empty section differs from the stored one,
        // which needs a non-null stored section. The organization found must also be among the
        // user's orgIds, or the edit is refused.
        if (!pimBillsInfoEntity.getSection().equals(request.getSection()) && StringUtils.isNotEmpty(request.getSection())) {
            //根据部门查询组织
            MsOrgContent orgContent = getOrganization(request.getUserInfo().getGroupId(), new MsOrgRequest(request.getSection()));
            logger.info("对公台账获取组织信息 tenantId: {} section: {} 结果: {}", request.getUserInfo().getGroupId(), request.getSection(), null != orgContent ? JSON.toJSONString(orgContent) : "未配置");
            if (null == orgContent) {
                return response.code(Response.Fail).message("您无此部门的修改权限，请检查!");
            }
            // sectionOrgId stays 0 when the section is unchanged; alterSection is called only
            // under the same condition, so it never receives that 0.
            sectionOrgId = orgContent.getOrgId();
            //组织不在组织权限中
            if (!request.getUserInfo().getOrgIds().contains(sectionOrgId)) {
                return response.code(Response.Fail).message("您无此部门的修改权限，请检查！");
            }
            billsInfoEntity.setSection(request.getSection());
            billsInfoEntity.setOrgId(sectionOrgId);
        }
        // The amount is written only when it parses to a different value; compareTo ignores scale,
        // so "100" and "100.00" count as equal and nothing is rewritten.
        if (StringUtils.isNotEmpty(request.getBillAmount())) {
            //different
            if (NumberUtil.toBigDecimal(request.getBillAmount()).compareTo(pimBillsInfoEntity.getBillAmount()) != 0)  {
                billsInfoEntity.setBillAmount(NumberUtil.toBigDecimal(request.getBillAmount()));
            }
        }
        //调整必须为空或者相同 -> todo  request.getAccountantYear()
        response = arrangeBillNo(request.getBillNo(), request.getAccountantNo(), request.getAccountantYear(), pimBillsInfoEntity, request.getUserInfo());
        if (!ResultCode.SUCCESS.getCode().equals(response.getCode())) {
            return response;
        }
        // These setters run even with null values; the selective update skips null columns, so a
        // null leaves the stored value alone while an empty string overwrites it.
        billsInfoEntity.setBillNo(request.getBillNo());
        billsInfoEntity.setAccountantNo(request.getAccountantNo());
        billsInfoEntity.setAccountantYear(request.getAccountantYear());
        billsInfoEntity.setSupplierCode(request.getSupplierCode());
        billsInfoEntity.setSupplierName(request.getSupplierName());
        //保存更新人id和更新人姓名
        billsInfoEntity.setUpdateUserId(request.getUserInfo().getSysUserId());
        billsInfoEntity.setUpdateUserName(request.getUserInfo().getSysUserName());
        pimBillsInfoDao.updateByPrimaryKeySelective(billsInfoEntity);
        //重新计算单据维度
        if (StringUtils.isNotEmpty(request.getBillAmount())) {
            if (NumberUtil.toBigDecimal(request.getBillAmount()).compareTo(pimBillsInfoEntity.getBillAmount()) != 0) {
                computeBillDimensionStatus(request.getBillId(), NumberUtil.toBigDecimal(request.getBillAmount()));
            }
        }
        // Moves the permissions of the bill's linked invoices from the old section org, read
        // before the update, to the new one.
        if (!pimBillsInfoEntity.getSection().equals(request.getSection()) && StringUtils.isNotEmpty(request.getSection())) {
            alterSection(request.getBillId(),pimBillsInfoEntity.getOrgId(),sectionOrgId);
        }
        
        return response.code(ResultCode.SUCCESS.getCode()).message(ResultCode.SUCCESS.getMessage());
    }

    /**
     * 保存单据-添加对公发票:调整后单据号和会计凭证号 前端可以为空，匹对唯一方可修改
     * @param billNo
     * @param accountantNo
     * @param accountantYear
     * @param pimBillsInfoEntity
     * @param userInfo
     * @return
     */
    public MsPimInvoiceResponse arrangeBillNo(String billNo, String accountantNo, String accountantYear, PimBillsInfoEntity pimBillsInfoEntity, MsUserInfo userInfo) {
        // Rejects an edit whose new bill number or accountant number would duplicate another live
        // public bill of the same company, accountant year and group within the user's orgIds.
        // There are three cases: only the bill number changed, only the accountant number changed,
        // or anything else changed, in which case each non-empty number is checked. If nothing
        // changed, no query runs and the OK response is returned.
        MsPimInvoiceResponse response = new MsPimInvoiceResponse();
        response.code(Response.OK);
        //调整后单据号和会计凭证号 前端可以为空，匹对唯一方可修改
        if (StringUtils.isEmpty(billNo) && StringUtils.isEmpty(accountantNo)) {
            return response.code(Response.Fail).message("单号和会计凭证号不能同时为空、无法修改");
        }
        // accountantYear is dereferenced here and in the next two conditions, so it must be
        // non-null. Example: stored bill number B1, accountant number A1, year Y; a request of B2,
        // A1, Y takes this branch and looks for another live bill numbered B2 in that company and
        // year.
        if (StringUtils.isNotEmpty(billNo) && !billNo.equals(pimBillsInfoEntity.getBillNo()) && StringUtils.equals(accountantNo, pimBillsInfoEntity.getAccountantNo()) && accountantYear.equals(pimBillsInfoEntity.getAccountantYear())) {
            //根据某个单号匹对成功时候，则不可修改该单据公司和新的单据号。
            PimBillsInfoEntity billByBillNo = getBillByBillNo(billNo, accountantYear, pimBillsInfoEntity.getCompanyCode(), userInfo.getGroupId(), userInfo.getOrgIds());
            if (billByBillNo != null) {
                return response.code(Response.Fail).message("存在相同公司,LIV号,会计年度的数据、无法修改");
            }
        } else if (StringUtils.equals(billNo, pimBillsInfoEntity.getBillNo()) && StringUtils.isNotEmpty(accountantNo) && !accountantNo.equals(pimBillsInfoEntity.getAccountantNo()) && accountantYear.equals(pimBillsInfoEntity.getAccountantYear())) {
            //根据某个会计凭证号匹对成功时候，则不可修改该单据公司和新的会计凭证号
            PimBillsInfoEntity billByAccountantNo = getBillByAccountantNo(accountantNo, accountantYear, pimBillsInfoEntity.getCompanyCode(), userInfo.getGroupId(), userInfo.getOrgIds());
            if (billByAccountantNo != null) {
                return response.code(Response.Fail).message("存在相同公司,会计凭证号,会计年度的数据、无法修改");
            }
        } else if (!StringUtils.equals(billNo, pimBillsInfoEntity.getBillNo()) || !StringUtils.equals(accountantNo, pimBillsInfoEntity.getAccountantNo()) || !accountantYear.equals(pimBillsInfoEntity.getAccountantYear())) {
            //当单据号，会计凭证号，会计年度有修改时，则不可修改该单据公司和任意的单号及会计凭证号
            PimBillsInfoEntity billByAccountantNo = null;
            if (StringUtils.isNotEmpty(accountantNo)) {
                billByAccountantNo = getBillByAccountantNo(accountantNo, accountantYear, pimBillsInfoEntity.getCompanyCode(), userInfo.getGroupId(), userInfo.getOrgIds());
            }
            if (billByAccountantNo != null) {
                return response.code(Response.Fail).message("存在相同公司,会计凭证号,会计年度的数据、无法修改");
            }
            PimBillsInfoEntity billByBillNo = null;
            if (StringUtils.isNotEmpty(billNo)) {
                billByBillNo = getBillByBillNo(billNo, accountantYear, pimBillsInfoEntity.getCompanyCode(), userInfo.getGroupId(), userInfo.getOrgIds());
            }
            if (billByBillNo != null) {
                return response.code(Response.Fail).message("存在相同公司,LIV号,会计年度的数据、无法修改");
            }
        }
        return response;
    }

    /**
     * 修改sction 相关联发票权限改变
     * @param billId
     * @param oldSectionOrgId
     * @param newSectionOrgId
     */
    public void alterSection(Long billId, Long oldSectionOrgId, Long newSectionOrgId) {
        //获取关系
        List<PimBillsInvoicesEntity> billsAndInvoicesList = getBillsAndInvoicesList(billId, null);
        // Reassigns, for each invoice linked to the bill, the permission row held by the old
        // section org to the new org; invoices with no row for the old org are left as they are. A
        // null invoiceId above means the link lookup filters on the bill only.
        if (CollectionUtils.isEmpty(billsAndInvoicesList)) {
            return;
        }
        List<Long> invoiceIds = billsAndInvoicesList.stream().map(x -> x.getInvoiceId()).collect(Collectors.toList());
        //获取权限
        PimPermissionExample example = new PimPermissionExample();
        example.or().andInvoiceIdIn(invoiceIds).andSectionOrgIdEqualTo(oldSectionOrgId);
        List<PimPermissionEntity> pimPermissionEntities = pimPermissionDao.selectByExample(example);
        if (CollectionUtils.isEmpty(pimPermissionEntities)) {
            return;
        }
        List<PimPermissionEntity> recordList = Lists.newArrayList();
        // A rewritten row keeps its id and invoice, and only its sectionOrgId changes. If the
        // invoice already has a row for the new org, the lambda's return skips it, so no invoice
        // gets two rows for the same org.
        Long secOrgId = newSectionOrgId;
        pimPermissionEntities.forEach(x->{
            PimPermissionEntity pimPermissionEntity = new PimPermissionEntity();
            pimPermissionEntity.setInvoiceId(x.getInvoiceId());
            pimPermissionEntity.setSectionOrgId(secOrgId);
            pimPermissionEntity.setId(x.getId());
            //sectionOrgId相同的数据存在
            PimPermissionEntity permission = getPermission(x.getInvoiceId(), secOrgId);
            if (permission != null) {
                return;
            }
            recordList.add(pimPermissionEntity);
        });
        if (CollectionUtils.isNotEmpty(recordList)) {
            // One batch update by id for all moved rows, skipped when every invoice already had a
            // row for the new org.
            pimPermissionDao.batchUpdate(recordList);
        }

    }

    /**
     * 根据发票id和组织id获取权限数据
     * @param invoiceId
     * @param sectionOrgId
     * @return
     */
    public PimPermissionEntity getPermission(Long invoiceId, Long sectionOrgId) {
        // Looks up the permission row for one invoice and org pair; selectOneByExample yields null
        // when there is none, which alterSection reads as free to move.
        PimPermissionExample example = new PimPermissionExample();
        example.or().andInvoiceIdEqualTo(invoiceId).andSectionOrgIdEqualTo(sectionOrgId);
        return pimPermissionDao.selectOneByExample(example);
    }

    /**
     * Asks the organization client for the org matching the request and returns the first entry of
     * its content. It returns null when the code is not OK, the result or content is null, or the
     * call throws; an empty content list also ends as null because the IndexOutOfBoundsException
     * is caught. Errors are only logged, so callers read null as "not configured".
     */
    public MsOrgContent getOrganization(Long tenantId, MsOrgRequest orgRequest) {
        try {
            MsOrgResponse orgResponse = organizationClient.listOrganization(tenantId, orgRequest);
            if (MSResponse.OK.equals(orgResponse.getCode()) && null != orgResponse.getResult() && null != orgResponse.getResult().getContent()) {
                return orgResponse.getResult().getContent().get(0);
            }
            return null;
        } catch (Exception e) {
            logger.error("查询运营组织: {} {} 信息失败 {}", tenantId, orgRequest.toString(), e);
            return null;
        }

    }

    /**
     * 重新设置占用金额  -修改占用金额同时更新 关系表金额和单据状态
     * @param request
     * @return
     */
    @Transactional
    public MsPimInvoiceResponse alterInvoiceOccupationAmount(MsInvoiceOccupationAmountRequest request) {
        // Changes the occupation amount of one existing bill–invoice link. The new amount must be
        // non-zero and must fit in the smaller of two rooms: the invoice's amountWithTax minus
        // what other bills occupy on it, and the bill amount minus what the bill occupies on other
        // invoices.
        MsPimInvoiceResponse response = new MsPimInvoiceResponse();
        BigDecimal occupationAmount = NumberUtil.toBigDecimal(request.getOccupationAmount());
        BigDecimal amountWithTax = NumberUtil.toBigDecimal(request.getAmountWithTax());
        // The ids are unboxed for the == 0 comparison, so they must be non-null; both amount
        // strings are already parsed at this point.
        if (request.getBillId() == 0 || request.getInvoiceId() == 0) {
            return response.code(ResultCode.PARAM_IS_BLANK.getCode()).message(ResultCode.PARAM_IS_BLANK.getMessage());
        }
        // Only live public bills (type 0) qualify here.
        List<PimBillsInfoEntity> billsByBillIds = getBillsByBillIds(Lists.newArrayList(request.getBillId()), 0);
        if (CommonUtils.isEmpty(billsByBillIds)) {
            return response.code(ResultCode.DATA_IS_WRONG.getCode()).message("尚未找到该单据");
        }
        //校验 占用金额不能为0
        if (BigDecimal.ZERO.compareTo(occupationAmount) ==0){
            return response.code(ResultCode.DATA_NOT_FOUND.getCode()).message("占用金额不能为0");
        }
        //根据发票id，获取总占用金额
        BigDecimal oldOccupationAmountSumInvoice = invoiceOccupationAmountSum(request.getInvoiceId());
        //根据单据id，获取总占用金额
        BigDecimal oldOccupationAmountSumBill = billOccupationAmountSum(request.getBillId());
        // The link's current amount is subtracted from both totals below, so the link's old value
        // does not count against its new one.
        List<PimBillsInvoicesEntity> billsAndInvoicesList = getBillsAndInvoicesList(request.getBillId(), request.getInvoiceId());
        if (CommonUtils.isEmpty(billsAndInvoicesList)) {
            return response.code(ResultCode.DATA_NOT_FOUND.getCode()).message("尚未找到单据和发票的关系");
        }
        //去掉当前单据和发票的关系占用金额
        BigDecimal occupationAmountSumInvoice = oldOccupationAmountSumInvoice.subtract(billsAndInvoicesList.get(0).getOccupationAmount());
        //去掉当前单据相关联的发票占用金额
        BigDecimal occupationAmountSumBill = oldOccupationAmountSumBill.subtract(billsAndInvoicesList.get(0).getOccupationAmount());
        //页面录入 占用总额 必须 大于去除此关系的 总占用额
        if (occupationAmountSumInvoice.compareTo(amountWithTax) > 0) {
            // Refused when other bills already occupy more than amountWithTax; that amount comes
            // from the request, not from the stored invoice.
            return response.code(ResultCode.DATA_IS_WRONG.getCode()).message(ResultCode.DATA_IS_WRONG.getMessage());
        }
        // 页面录入 占用总额 必须 大于去除此关系的  该单据    总占用额
        if (occupationAmountSumBill.compareTo(billsByBillIds.get(0).getBillAmount()) > 0) {
            // Likewise refused when the bill's other links already exceed its amount.
            return response.code(ResultCode.DATA_IS_WRONG.getCode()).message(ResultCode.DATA_IS_WRONG.getMessage());
        }
        //剩余占用总金额 取较小值
        BigDecimal subtractInvoice = amountWithTax.subtract(occupationAmountSumInvoice);
        // Example: invoice amountWithTax 500 with 300 occupied in total, 100 of it by this link,
        // so others hold 200 and the invoice room is 300. Bill amount 1000 with 700 occupied, so
        // others hold 600 and the bill room is 400. subtract is min(300, 400) = 300, so 350 is
        // refused and 250 accepted.
        BigDecimal subtractBill = billsByBillIds.get(0).getBillAmount().subtract(occupationAmountSumBill);
        BigDecimal subtract = (subtractInvoice.compareTo(subtractBill) > 0) ? subtractBill : subtractInvoice;
        //  当前占用总额 > 剩余占用金额   提示  -校验  todo
        if (occupationAmount.compareTo(subtract) > 0) {
            return response.code(ResultCode.DATA_IS_WRONG.getCode()).message("本次占用金额不能大于剩余占用金额:" + subtract.setScale(2).toPlainString() + ",单据剩余占用金额为:" + subtractBill.setScale(2).toPlainString() + ",发票剩余占用金额为:" + subtractInvoice.setScale(2).toPlainString());
        }
        // Updates only the occupation column of the link row for this bill and invoice.
        PimBillsInvoicesExample pimBillsInvoicesExample = new PimBillsInvoicesExample();
        pimBillsInvoicesExample.or().andBillIdEqualTo(request.getBillId()).andInvoiceIdEqualTo(request.getInvoiceId());
        PimBillsInvoicesEntity record = new PimBillsInvoicesEntity();
        record.setOccupationAmount(occupationAmount);
        pimBillsInvoicesDao.updateByExampleSelective(record, pimBillsInvoicesExample);
        //重新统计状态
        BigDecimal billAmount = billsByBillIds.get(0).getBillAmount();
        // Status is recomputed with the stored bill amount, so occupationStatus reflects the new
        // sum.
        computeBillDimensionStatus(request.getBillId(), billAmount);
        return response.code(ResultCode.SUCCESS.getCode()).message(ResultCode.SUCCESS.getMessage());
    }

    /**
     * 删除单据中发票信息
     * @param request
     * @return
     */
    @Transactional
    public MsPimInvoiceResponse deleteInvoiceInfo(MsDeleteInvoiceInfoRequest request) {
        // Removes the links between one bill and the listed invoices. If none of them is linked,
        // nothing is deleted and DATA_NOT_FOUND is returned.
        logger.info("BillsService.deleteInvoiceInfo.request:{}", request);
        MsPimInvoiceResponse response = new MsPimInvoiceResponse();
        if (request.getBillId() == null || request.getBillId() == 0 || CommonUtils.isEmpty(request.getInvoiceIds())) {
            return response.code(ResultCode.PARAM_IS_BLANK.getCode()).message(ResultCode.PARAM_IS_BLANK.getMessage());
        }
        PimBillsInvoicesExample pimBillsInvoicesExample = new PimBillsInvoicesExample();
        pimBillsInvoicesExample.or().andBillIdEqualTo(request.getBillId()).andInvoiceIdIn(request.getInvoiceIds());
        List<PimBillsInvoicesEntity> pimBillsInvoicesEntities = pimBillsInvoicesDao.selectByExample(pimBillsInvoicesExample);
        if (CommonUtils.isEmpty(pimBillsInvoicesEntities)) {
            return response.code(ResultCode.DATA_NOT_FOUND.getCode()).message(ResultCode.DATA_NOT_FOUND.getMessage());
        }
        pimBillsInvoicesDao.deleteByExample(pimBillsInvoicesExample);
        // Occupation status is recomputed only when the caller passes billAmount; without it the
        // stored statuses are not rewritten.
        if (StringUtils.isNotEmpty(request.getBillAmount())) {
            computeBillDimensionStatus(request.getBillId(), NumberUtil.toBigDecimal(request.getBillAmount()));
        }
        // The bill number is taken out of each listed invoice's joined number list, including
        // listed invoices that had no link; each id costs one read of the bill, one of the invoice
        // and one update.
        List<Long> invoiceIds = request.getInvoiceIds();
        invoiceIds.forEach(x->{
            //归纳 单据号汇总到发票上  0-删除逻辑
            recalculateInvoiceBillNo(request.getBillId(), x, 0);
        });
        return response.code(ResultCode.SUCCESS.getCode()).message(ResultCode.SUCCESS.getMessage());
    }

    /**
     * 删除发票中单据关系
     * @param request
     * @return
     */
    @Transactional
    public MsPimInvoiceResponse deleteBillReleInfo(MsDeleteBillReleRequest request) {
        // Mirror of deleteInvoiceInfo from the invoice side: it removes the invoice's links to the
        // listed bills, then strips each listed bill's number from the invoice's joined list.
        logger.info("BillsService.deleteBillReleInfo.request:{}", request);
        MsPimInvoiceResponse response = new MsPimInvoiceResponse();
        if (request.getInvoiceId() == null || request.getInvoiceId() == 0 || CommonUtils.isEmpty(request.getBillIds())) {
            return response.code(ResultCode.PARAM_IS_BLANK.getCode()).message(ResultCode.PARAM_IS_BLANK.getMessage());
        }
        PimBillsInvoicesExample pimBillsInvoicesExample = new PimBillsInvoicesExample();
        pimBillsInvoicesExample.or().andInvoiceIdEqualTo(request.getInvoiceId()).andBillIdIn(request.getBillIds());
        List<PimBillsInvoicesEntity> pimBillsInvoicesEntities = pimBillsInvoicesDao.selectByExample(pimBillsInvoicesExample);
        if (CommonUtils.isEmpty(pimBillsInvoicesEntities)) {
            return response.code(ResultCode.DATA_NOT_FOUND.getCode()).message(ResultCode.DATA_NOT_FOUND.getMessage());
        }
        pimBillsInvoicesDao.deleteByExample(pimBillsInvoicesExample);
        List<Long> billIds = request.getBillIds();
        billIds.forEach(x->{
            //归纳 单据号汇总到发票上  0-删除逻辑
            recalculateInvoiceBillNo(x, request.getInvoiceId(), 0);
        });
        return response.code(ResultCode.SUCCESS.getCode()).message(ResultCode.SUCCESS.getMessage());
    }

    /**
     * 根据发票id 获取私公单据
     * @param request
     * @return
     */
    public MsListBillsInfoResponse privateInvoiceReleBills(MsPrivateInvoiceReleBillsRequest request) {
        // Lists the live private bills (type 1) linked to an invoice. shareAmount is filled with
        // this pair's occupation amount, and cumulativeAmount with the amountWithTax sum over all
        // live invoices linked to each bill.
        Long invoiceId = request.getInvoiceId();
        MsListBillsInfoResponse response = new MsListBillsInfoResponse();
        List<MsListBillsInfo> result = Lists.newArrayList();
        List<PimBillsInvoicesEntity> billsAndInvoicesList = getBillsAndInvoicesList(0L, invoiceId);
        if (CommonUtils.isEmpty(billsAndInvoicesList)) {
            return response.code(ResultCode.SUCCESS.code()).message(ResultCode.SUCCESS.message()).total(0).result(result);
        }
        List<Long> billIds = billsAndInvoicesList.stream().map(x -> x.getBillId()).collect(Collectors.toList());
        List<PimBillsInfoEntity> pimBillsInfoList = getBillsByBillIds(billIds, 1);
        if (CommonUtils.isEmpty(pimBillsInfoList)) {
            return response.code(ResultCode.SUCCESS.code()).message(ResultCode.SUCCESS.message()).total(0).result(result);
        }
        pimBillsInfoList.forEach(x->{
            MsListBillsInfo billsInfo = new MsListBillsInfo();
            // Each row reruns the link lookup for the pair and takes its first row; the pair
            // exists because billIds came from this invoice's own links.
            PimBeanUtil.copyProperties(x,billsInfo);
            //占用金额设置
            billsInfo.setShareAmount(getBillsAndInvoicesList(x.getId(), invoiceId).get(0).getOccupationAmount().toPlainString());
            //累计金额
            billsInfo.setCumulativeAmount(getInvoiceStatistics(x.getId()).getAmountWithTaxSum().toPlainString());
            billsInfo.setId(x.getId());
            result.add(billsInfo);
        });
        if (CollectionUtils.isNotEmpty(result)) {
            BillOrderUtil.setBillOrder(request.getOrders(),request.getOrderSort(),result,false);
        }
        // total counts the bills found, which equals the size of result here.
        return response.code(ResultCode.SUCCESS.code()).message(ResultCode.SUCCESS.message()).total(pimBillsInfoList.size()).result(result);

    }

    /**
     * 根据发票id 获取对公单据
     * @param request
     * @return
     */
    public MsListBillsInfoResponse publicInvoiceReleBills(MsPublicInvoiceReleBillsRequest request) {
        // Same as privateInvoiceReleBills but for live public bills (type 0) and without the
        // cumulative amount; the last argument to setBillOrder differs.
        Long invoiceId = request.getInvoiceId();
        MsListBillsInfoResponse response = new MsListBillsInfoResponse();
        List<MsListBillsInfo> result = Lists.newArrayList();
        List<PimBillsInvoicesEntity> billsAndInvoicesList = getBillsAndInvoicesList(0L, invoiceId);
        if (CommonUtils.isEmpty(billsAndInvoicesList)) {
            return response.code(ResultCode.SUCCESS.code()).message(ResultCode.SUCCESS.message()).total(0).result(result);
        }
        List<Long> billIds = billsAndInvoicesList.stream().map(x -> x.getBillId()).collect(Collectors.toList());
        List<PimBillsInfoEntity> pimBillsInfoList = getBillsByBillIds(billIds, 0);
        if (CommonUtils.isEmpty(pimBillsInfoList)) {
            return response.code(ResultCode.SUCCESS.code()).message(ResultCode.SUCCESS.message()).total(0).result(result);
        }
        pimBillsInfoList.forEach(x->{
            MsListBillsInfo billsInfo = new MsListBillsInfo();
            PimBeanUtil.copyProperties(x,billsInfo);
            //占用金额设置
            billsInfo.setShareAmount(getBillsAndInvoicesList(x.getId(), invoiceId).get(0).getOccupationAmount().toPlainString());
            billsInfo.setId(x.getId());
            result.add(billsInfo);
        });
        if (CollectionUtils.isNotEmpty(result)) {
            BillOrderUtil.setBillOrder(request.getOrders(),request.getOrderSort(),result,true);
        }
        return response.code(ResultCode.SUCCESS.code()).message(ResultCode.SUCCESS.message()).total(pimBillsInfoList.size()).result(result);
    }

    /**
     * 单据添加发票关系(对公) --OCR-发票-添加对公单据
     *
     * @param request
     * @return
     */
    @Transactional
    public MsAddInvoiceBillResponse addInvoiceInfo(MsAddInvoiceInfoRequest request) {
        // Two-step link from a bill to an invoice found by number and code. operationType 0 finds
        // the invoice and returns the amount that may still be occupied; operationType 1 stores
        // the link with the chosen amount and updates the statuses. Any other value does nothing
        // and still answers success.
        MsAddInvoiceBillResponse response = new MsAddInvoiceBillResponse();
        MsUserInfo userInfo = request.getUserInfo();
        if (request.getBillId() == null || request.getBillId() == 0) {
            return response.code(ResultCode.PARAM_IS_BLANK.getCode()).message(ResultCode.PARAM_IS_BLANK.getMessage());
        }
        if (request.getOperationType() == 0) {
            //查询发票  根据发票号和发票代码 后添加
            PimInvoiceMainEntity invoice = getInvoice(request.getInvoiceNo(), request.getInvoiceCode(), userInfo.getOrgIds(), userInfo.getGroupId());
            if (invoice == null) {
                return response.code(ResultCode.DATA_NOT_FOUND.getCode()).message("根据您所在的权限,尚未找到该发票,请核对!");
            }
            List<PimBillsInfoEntity> billsByBillIds = getBillsByBillIds(Lists.newArrayList(request.getBillId()), 0);
            if (CommonUtils.isEmpty(billsByBillIds)) {
                return response.code(ResultCode.DATA_IS_WRONG.getCode()).message("尚未找到该单据");
            }
            //剩余占用总金额 = 计算发票和单据剩余最小值
            BigDecimal billAmount = billsByBillIds.get(0).getBillAmount();
            BigDecimal amountWithTax = invoice.getAmountWithTax();
            BigDecimal occupationAmountSumInvoice = invoiceOccupationAmountSum(invoice.getId());
            //查询单据的占用总金额
            BigDecimal occupationAmountSumBill = billOccupationAmountSum(request.getBillId());
            // Each room is floored at zero, so an over-occupied bill or invoice gives 0 rather
            // than a negative. Example: bill 1000 with 600 occupied gives 400, invoice 500 with
            // 450 occupied gives 50, and the answer is min(400, 50) shown as "50.00".
            BigDecimal subtractInvoice = BigDecimal.ZERO;
            BigDecimal subtractBill = BigDecimal.ZERO;
            if (billAmount.compareTo(occupationAmountSumBill) > 0) {
                //存在剩余占用额
                subtractBill = billAmount.subtract(occupationAmountSumBill);
            }
            if (amountWithTax.compareTo(occupationAmountSumInvoice) > 0) {
                subtractInvoice = amountWithTax.subtract(occupationAmountSumInvoice);
            }
            BigDecimal subtract = (subtractInvoice.compareTo(subtractBill) > 0) ? subtractBill : subtractInvoice;
            response.setResidueOccupationAmount("0");
            // These fields match what operationType 1 reads from its request: billId, invoiceId
            // and the residue amount.
            response.setAmountWithTax(amountWithTax.toPlainString());
            response.setBillId(request.getBillId());
            response.setInvoiceId(invoice.getId());
            response.setResidueOccupationAmount(subtract.setScale(2).toPlainString());
        } else if (request.getOperationType() == 1) {
            //占用金额不大于剩余占用金额  <=
            BigDecimal occupationAmount = new BigDecimal(request.getOccupationAmount());
            String residueOccupationAmount = request.getResidueOccupationAmount();
            if (occupationAmount.compareTo(new BigDecimal(residueOccupationAmount)) > 0) {
                return response.code(ResultCode.PARAM_IS_INVALID.getCode()).message("占用金额不能大于剩余占用金额");
            }
            //建立关系前,需要判断该发票是否已经绑定该单据
            List<PimBillsInvoicesEntity> billsAndInvoicesList = getBillsAndInvoicesList(request.getBillId(), request.getInvoiceId());
            if (!CommonUtils.isEmpty(billsAndInvoicesList)) {
                return response.code(ResultCode.DATA_ALREADY_EXISTED.getCode()).message("此发票已添加在单据下，请检查");
            }
            //录入关系表
            addBillandInvoiceRele(request.getBillId(), request.getInvoiceId(), occupationAmount);
            //重新统计占用状态
            if (StringUtils.isNotEmpty(request.getBillAmount())) {
                // Skipped when billAmount is absent from the request, leaving the previous
                // occupation status in place.
                computeBillDimensionStatus(request.getBillId(), NumberUtil.toBigDecimal(request.getBillAmount()));
            }
            //单据号归纳汇总  1 -追加逻辑
            recalculateInvoiceBillNo(request.getBillId(), request.getInvoiceId(), 1);
        }
        return response.code(ResultCode.SUCCESS.getCode()).message(ResultCode.SUCCESS.getMessage());
    }

    /**
     * -发票-添加对公单据
     *
     * @param request
     * @return
     */
    @Transactional
    public MsAddInvoiceBillResponse addBillInfo(MsAddBillInfoRequest request) {
        // Invoice-side counterpart of addInvoiceInfo. Step 0 only reports the invoice's unoccupied
        // amount, using amountWithTax sent in the request. Step 1 finds the public bill by bill
        // number and accountant number within the user's orgs and group, stores the link, and
        // recomputes status with the stored bill amount.
        MsAddInvoiceBillResponse response = new MsAddInvoiceBillResponse();
        if (request.getInvoiceId() == null || request.getInvoiceId() == 0) {
            return response.code(ResultCode.PARAM_IS_BLANK.getCode()).message(ResultCode.PARAM_IS_BLANK.getMessage());
        }
        MsUserInfo userInfo = request.getUserInfo();
        if (request.getOperationType() == 0) {
            Long invoiceId = request.getInvoiceId();
            // Residue is "0" unless the invoice is under-occupied: 500 with 120 occupied gives
            // "380". Unlike addInvoiceInfo, the bill's own remaining room plays no part here.
            BigDecimal amountWithTax = new BigDecimal(request.getAmountWithTax());
            //根据发票id获取占用金额
            BigDecimal occupationAmountSumInvoice = invoiceOccupationAmountSum(invoiceId);
            //计算剩余占用金额
            response.setResidueOccupationAmount("0");
            response.setBillId(request.getBillId());
            response.setInvoiceId(request.getInvoiceId());
            if (occupationAmountSumInvoice.compareTo(amountWithTax) < 0) {
                response.setResidueOccupationAmount(amountWithTax.subtract(occupationAmountSumInvoice).toPlainString());
            }
        } else if (request.getOperationType() == 1) {
            //占用金额不大于剩余占用金额  <=
            BigDecimal occupationAmount = new BigDecimal(request.getOccupationAmount());
            String residueOccupationAmount = request.getResidueOccupationAmount();
            if (occupationAmount.compareTo(new BigDecimal(residueOccupationAmount)) > 0) {
                return response.code(ResultCode.PARAM_IS_INVALID.getCode()).message("占用金额不能大于剩余占用金额");
            }
            // This is the (billNo, accountantNo, orgIds, groupId, type) overload; an empty bill
            // number or accountant number drops its own filter.
            PimBillsInfoEntity bill = getBillByBillNo(request.getBillNo(), request.getAccountantNo(), userInfo.getOrgIds(), userInfo.getGroupId(), 0);
            if (bill == null) {
                return response.code(ResultCode.DATA_NOT_FOUND.getCode()).message("根据您所在的权限,尚未找到该单据,请核对!");
            }
            //建立关系前,需要判断该发票是否已经绑定该单据
            List<PimBillsInvoicesEntity> billsAndInvoicesList = getBillsAndInvoicesList(bill.getId(), request.getInvoiceId());
            if (!CommonUtils.isEmpty(billsAndInvoicesList)) {
                return response.code(ResultCode.DATA_ALREADY_EXISTED.getCode()).message("此单据已添加在发票下，请检查");
            }
            //录入关系表
            addBillandInvoiceRele(bill.getId(), request.getInvoiceId(), occupationAmount);
            //保存完后要算状态
            computeBillDimensionStatus(bill.getId(), bill.getBillAmount());
            //单据号归纳汇总
            recalculateInvoiceBillNo(bill.getId(), request.getInvoiceId(), 1);
        }
            return response.code(ResultCode.SUCCESS.getCode()).message(ResultCode.SUCCESS.getMessage());
    }

    /**
     * 计算发票统计状态
     * @param billId
     * @return
     */
    public InvoiceStatisticsBean getInvoiceStatistics(Long billId) {
        // Builds a bill's statistics bean from its links: the sum of the link occupation amounts,
        // the amountWithTax sum over linked invoices that are not deleted, and a status of 0 when
        // any such invoice has a status other than 1. With no links, or only deleted invoices, the
        // fields not yet set keep the values given to the constructor.
        InvoiceStatisticsBean invoiceStatisticsBean = new InvoiceStatisticsBean(1,BigDecimal.ZERO,BigDecimal.ZERO);
        List<PimBillsInvoicesEntity> billsAndInvoicesList = getBillsAndInvoicesList(billId, 0L);
        if (CommonUtils.isEmpty(billsAndInvoicesList)) {
            return invoiceStatisticsBean;
        }
        List<Long> invoiceIds = billsAndInvoicesList.stream().map(x -> x.getInvoiceId()).collect(Collectors.toList());
        //单据占用金额合计
        BigDecimal occupationAmountSum = billsAndInvoicesList.stream().map(r -> r.getOccupationAmount()).reduce(BigDecimal.ZERO, BigDecimal::add);
        invoiceStatisticsBean.setOccupationAmountSum(occupationAmountSum);
        List<PimInvoiceMainEntity> invoicesByInvoiceIds = getInvoicesByInvoiceIds(invoiceIds);
        if (CommonUtils.isEmpty(invoicesByInvoiceIds)) {
            return invoiceStatisticsBean;
        }
        //发票税价合计及状态不为1的数量
        Long statusSum = invoicesByInvoiceIds.stream().filter(r -> (r.getStatus() != 1)).count();
        BigDecimal amountWithTaxSum = invoicesByInvoiceIds.stream().map(r -> r.getAmountWithTax()).reduce(BigDecimal.ZERO, BigDecimal::add);
        if (statusSum != null && statusSum > 0 ) {
            invoiceStatisticsBean.setStatus(0);
        }
        invoiceStatisticsBean.setAmountWithTaxSum(amountWithTaxSum);
        return invoiceStatisticsBean;
    }

    /**
     * 根据发票id或者单据id获取关系汇总表集合
     * @param billId
     * @param invoiceId
     * @return
     */
    public List<PimBillsInvoicesEntity> getBillsAndInvoicesList(Long billId, Long invoiceId) {
        // Each id filters only when positive, and a null or ≤ 0 value drops it. So (billId, 0L)
        // lists a bill's links, (0L, invoiceId) an invoice's links, two positive ids give the
        // single pair, and two dropped ids give the whole link table.
        PimBillsInvoicesExample example = new PimBillsInvoicesExample();
        PimBillsInvoicesExample.Criteria criteria = example.or();
        if (billId != null && billId > 0) {
            criteria.andBillIdEqualTo(billId);
        }
        if (invoiceId != null && invoiceId > 0) {
            criteria.andInvoiceIdEqualTo(invoiceId);
        }
        return pimBillsInvoicesDao.selectByExample(example);
    }

    /**
     * 根据发票id或者单据id获取关系汇总表集合
     * @param billId
     * @param invoiceId
     * @return
     */
    public List<PimBillsInvoicesEntity> getBillsAndInvoicesListWithOrder(Long billId, Long invoiceId, MsPublicBillDetailsInfoRequest request) {
        // Same id filtering as getBillsAndInvoicesList; no order clause is set, so rows come in
        // the database's order.
        PimBillsInvoicesExample example = new PimBillsInvoicesExample();
        PimBillsInvoicesExample.Criteria criteria = example.or();
        if (billId != null && billId > 0) {
            criteria.andBillIdEqualTo(billId);
        }
        if (invoiceId != null && invoiceId > 0) {
            criteria.andInvoiceIdEqualTo(invoiceId);
        }
        return pimBillsInvoicesDao.selectByExample(example);
    }

    /**
     * 添加单据和发票汇总表
     * @param billId
     * @param invoiceId
     * @param occupationAmount
     */
    public void addBillandInvoiceRele(Long billId, Long invoiceId, BigDecimal occupationAmount) {
        // Inserts one link row with a generated id. It does not look for an existing pair;
        // addInvoiceInfo and addBillInfo do that before calling it.
        PimBillsInvoicesEntity record = new PimBillsInvoicesEntity();
        record.setId(idGenerator.nextId());
        record.setBillId(billId);
        record.setInvoiceId(invoiceId);
        record.setOccupationAmount(occupationAmount);
        pimBillsInvoicesDao.insertSelective(record);
    }

    /**
     * 根据单据id集合获取有效的单据集合
     * @param billIds
     */
    public List<PimBillsInfoEntity> getBillsByBillIds(List<Long> billIds, int businessType) {
        // Keeps only live bills (billStatus 1) of the given business type. Ids that are deleted or
        // of the other type are dropped silently, so the result can be shorter than billIds.
        PimBillsInfoExample example = new PimBillsInfoExample();
        PimBillsInfoExample.Criteria criteria = example.or();
        criteria.andIdIn(billIds);
        criteria.andBillStatusEqualTo(1);
        criteria.andBussinessTypeEqualTo(businessType);
        return pimBillsInfoDao.selectByExample(example);
    }

    /**
     * 根据发票id集合获取有效的发票集合
     * @param invoiceIds
     */
    public List<PimInvoiceMainEntity> getInvoicesByInvoiceIds(List<Long> invoiceIds) {
        // Excludes invoices in the deleted status; the result follows database order, not the
        // order of invoiceIds.
        PimInvoiceMainExample example = new PimInvoiceMainExample();
        example.or().andIdIn(invoiceIds).andStatusNotEqualTo(PimStatusEnum.DELETED.code());
        return pimInvoiceMainDao.selectByExample(example);
    }

    /**
     * 获取发票
     * @param invoiceNo
     * @param invoiceCode
     * @return
     */
    public PimInvoiceMainEntity getInvoice(String invoiceNo, String invoiceCode, List orgIds, Long groupId) {
        // Collects every invoice id the orgs hold a permission row for, then matches number and
        // code among them with ext1 "0" and a status other than 9. Orgs with no permission rows
        // return null without querying invoices.
        List<PimPermissionEntity> permission = getPermission(orgIds);
        if (CommonUtils.isEmpty(permission)) {
            return null;
        }
        List<Long> invoiceIds = permission.stream().map(x -> x.getInvoiceId()).collect(Collectors.toList());
        PimInvoiceMainExample example = new PimInvoiceMainExample();
        example.or().andIdIn(invoiceIds).andInvoiceNoEqualTo(invoiceNo).andInvoiceCodeEqualTo(invoiceCode).andExt1EqualTo("0").andStatusNotEqualTo(9);
        return pimInvoiceMainDao.selectOneByExample(example);
    }


    /**
     * 根据单据号获取单据
     * @param billNo
     * @param accountantNo
     * @param orgIds
     * @param groupId
     * @param bussinessType
     * @return
     */
    public PimBillsInfoEntity getBillByBillNo(String billNo, String accountantNo, List orgIds, Long groupId, int bussinessType) {
        // Finds one live bill of the given type. orgIds, groupId, billNo and accountantNo each
        // filter only when present; groupId counts as present when CommonUtils.isEdit accepts it.
        // The other getBillByBillNo overload takes (billNo, accountantYear, companyCode, groupId,
        // orgIds); the int last parameter selects this one.
        PimBillsInfoExample example = new PimBillsInfoExample();
        PimBillsInfoExample.Criteria criteria = example.or().andBillStatusEqualTo(1).andBussinessTypeEqualTo(bussinessType);
        if (!CommonUtils.isEmpty(orgIds)) {
            criteria.andOrgIdIn(orgIds);
        }
        if (CommonUtils.isEdit(groupId)) {
            criteria.andGroupIdEqualTo(groupId);
        }
        if (StringUtils.isNotEmpty(billNo)) {
            criteria.andBillNoEqualTo(billNo);
        }
        if (StringUtils.isNotEmpty(accountantNo)) {
            //会计凭证号
            criteria.andAccountantNoEqualTo(accountantNo);

        }
        return pimBillsInfoDao.selectOneByExample(example);
    }


    /**
    * 对公删除单据 根据条件 billNo bussinessType groupId
    * @param request
    * @return
    */
    @Transactional
    public MsPimInvoiceResponse openDeleteBill(MsBillInfoRequest request) {
        // Soft-deletes every live bill that matches the number, type and group, and hard-deletes
        // their links; all matches are handled, which can be more than one row.
        logger.info("openDeleteBill,影像采集调用删除单据入参:{}",JsonUtils.writeObjectToJson(request));
        MsPimInvoiceResponse response = new MsPimInvoiceResponse();
        if (StringUtils.isEmpty(request.getBillNo())) {
            return response.code(ResultCode.PARAM_IS_BLANK.code()).message("单据号为空");
        }
        PimBillsInfoExample example = new PimBillsInfoExample();
        example.or().andBillNoEqualTo(request.getBillNo()).andBillStatusEqualTo(1).andBussinessTypeEqualTo(request.getBussinessType()).andGroupIdEqualTo(request.getGroupId());
        List<PimBillsInfoEntity> pimBillsInfoList = pimBillsInfoDao.selectByExample(example);
        if (CollectionUtil.isEmpty(pimBillsInfoList)) {
            return response.code(ResultCode.DATA_NOT_FOUND.code()).message("单据不存在");
        }
        List<Long> ids = pimBillsInfoList.stream().map(x -> x.getId()).collect(Collectors.toList());
        // Any failure is logged and rethrown as PimException. The method declares no checked
        // exception, so PimException is unchecked, and Spring rolls back both the status change
        // and the link deletion.
        try {
            PimBillsInfoExample pimBillsInfoExample = new PimBillsInfoExample();
            pimBillsInfoExample.or().andIdIn(ids);
            PimBillsInfoEntity billsInfoEntity = new PimBillsInfoEntity();
            billsInfoEntity.setBillStatus(0);
            pimBillsInfoDao.updateByExampleSelective(billsInfoEntity,pimBillsInfoExample);
            PimBillsInvoicesExample pimBillsInvoicesExample = new PimBillsInvoicesExample();
            pimBillsInvoicesExample.or().andBillIdIn(ids);
            pimBillsInvoicesDao.deleteByExample(pimBillsInvoicesExample);
        } catch (Exception e) {
            logger.error("删除单据异常:{}",e.getMessage());
            throw new PimException("删除单据异常!");
        }
        return response.code(ResultCode.SUCCESS.code()).message(ResultCode.SUCCESS.message());
    }


    /**
     * 根据会计凭证号, 公司代码,会计年度获取单据
     * @param accountantNo  会计凭证号
     * @param accountantYear
     * @param companyCode
     * @param groupId
     * @return
     */
    public PimBillsInfoEntity getBillByAccountantNo(String accountantNo, String accountantYear, String companyCode, Long groupId, List orgIds) {
        
        // Finds one live public bill with this accountant number, company, accountant year and
        // group. orgIds narrow the search only when non-empty; openAddBillInfo passes null to
        // search the whole group.
        PimBillsInfoExample example = new PimBillsInfoExample();
        PimBillsInfoExample.Criteria criteria = example.or().andAccountantNoEqualTo(accountantNo).andCompanyCodeEqualTo(companyCode).andBillStatusEqualTo(1).andBussinessTypeEqualTo(  0).andGroupIdEqualTo(groupId).andAccountantYearEqualTo(accountantYear);
        if (CollectionUtils.isNotEmpty(orgIds)){
            criteria.andOrgIdIn(orgIds);
        }
        return pimBillsInfoDao.selectOneByExample(example);
    }

    /**
     * 根据groupId和会计凭证号集合获取单据
     * @param groupId
     * @param accountantNos  会计凭证号集合
     * @param bussinessType
     * @return
     */
    public List<PimBillsInfoEntity> getBillsByGroupIdandNos(Long groupId, List<String> accountantNos, int bussinessType) {
        // Loads a group's live bills of one type whose accountant number is in the list;
        // reportCreateByAccount then keys them by number, year and company.
        PimBillsInfoExample example = new PimBillsInfoExample();
        example.or().andAccountantNoIn(accountantNos).andBillStatusEqualTo(1).andBussinessTypeEqualTo(bussinessType).andGroupIdEqualTo(groupId);
        return pimBillsInfoDao.selectByExample(example);
    }


    /**
     * 根据LIV号, 公司代码,会计年度获取单据
     * @param billNo  LIV号
     * @param accountantYear
     * @param companyCode
     * @param groupId
     * @return
     */
    public PimBillsInfoEntity getBillByBillNo(String billNo, String accountantYear, String companyCode, Long groupId, List orgIds) {
        // Same as getBillByAccountantNo but matches the bill number. A literal null passed as the
        // last argument reaches this overload, because null cannot bind to the int of the other
        // one.
        PimBillsInfoExample example = new PimBillsInfoExample();
        PimBillsInfoExample.Criteria criteria = example.or().andBillNoEqualTo(billNo).andCompanyCodeEqualTo(companyCode).andBillStatusEqualTo(1).andBussinessTypeEqualTo(  0).andAccountantYearEqualTo(accountantYear).andGroupIdEqualTo(groupId);
        if (CollectionUtils.isNotEmpty(orgIds)){
            criteria.andOrgIdIn(orgIds);
        }
        return pimBillsInfoDao.selectOneByExample(example);
    }

    /**
     * 根据会计凭证号查询会计台账
     * @param accountantNo  会计凭证号
     * @param companyCode
     * @param groupId
     * @return
     */
    public PimAccountantInfoEntity getAccountantByaccountantNo(String accountantNo, String accountantYear, String companyCode, Long groupId, String month, int accountantType) {
        // Ledger rows are stored under their upload month, and this lookup uses the month after
        // the one given (DateUtil.nextMonth). So a month's bills are matched against the next
        // month's ledger upload. Month strings follow the yyyyMM form written by
        // batchInsertAccountantInfo.
        String nextMonth = DateUtil.nextMonth(month);
        PimAccountantInfoExample example = new PimAccountantInfoExample();
        example.or().andAccountantNoEqualTo(accountantNo).andCompanyCodeEqualTo(companyCode).andAccountantYearEqualTo(accountantYear).andAccountantStatusEqualTo(1).andGroupIdEqualTo(groupId).andUploadMonthEqualTo(nextMonth).andAccountantTypeEqualTo(accountantType);
        return pimAccountantInfoDao.selectOneByExample(example);
    }

    /**
     * 根据单号查询会计台账
     * @param billNo  单号
     * @param accountantYear
     * @param companyCode
     * @return
     */
    public PimAccountantInfoEntity getAccountantByBillNo(String billNo, String accountantYear, String companyCode, Long groupId, String month, int accountantType) {
        // Fallback ledger match: the bill number is compared with remark, which
        // batchInsertAccountantInfo fills from reText. The next-month, status and type rules are
        // the same as in the accountant-number lookup.
        String nextMonth = DateUtil.nextMonth(month);
        PimAccountantInfoExample example = new PimAccountantInfoExample();
        example.or().andCompanyCodeEqualTo(companyCode).andRemarkEqualTo(billNo).andUploadMonthEqualTo(nextMonth).andAccountantTypeEqualTo(accountantType).andAccountantYearEqualTo(accountantYear).andAccountantStatusEqualTo(1).andGroupIdEqualTo(groupId);
        return pimAccountantInfoDao.selectOneByExample(example);
    }

    /**
     * RPA-上传会计台账信息
     * @param request
     * @param groupId
     */
    @Transactional
    public void batchInsertAccountantInfo(List<AccountantInfo> request, Long groupId, int accountantType) {
        // Inserts uploaded ledger rows in batches of 500 under the current yyyyMM upload month.
        // Example: 1,234 rows go in as 500, 500 and a final 234, while exactly 1,000 rows need no
        // final batch.
        List<PimAccountantInfoEntity> addAccountantInfos = Lists.newArrayList();
        for (AccountantInfo msAccountantInfo : request) {
            PimAccountantInfoEntity accountantInfoEntity = new PimAccountantInfoEntity();
            BeanUtil.copyProperties(msAccountantInfo, accountantInfoEntity);
            accountantInfoEntity.setId(idGenerator.nextId());
            // Field renames: assignment becomes supplierCode, and reText becomes remark, the
            // column later matched against bill numbers in the report lookups.
            accountantInfoEntity.setSupplierCode(msAccountantInfo.getAssignment());
            accountantInfoEntity.setRemark(msAccountantInfo.getReText());
            accountantInfoEntity.setGroupId(groupId);
            accountantInfoEntity.setCreateTime(new Date());
            accountantInfoEntity.setUpdateTime(new Date());
            accountantInfoEntity.setUploadMonth(DateUtil.getCurDateTime("yyyyMM"));
            accountantInfoEntity.setAccountantType(accountantType);
            addAccountantInfos.add(accountantInfoEntity);
            // The list is cleared after each flush, so at most 500 entities are held at a time;
            // only the named columns are inserted.
            if (addAccountantInfos.size()>=500) {
                pimAccountantInfoDao.batchInsertSelective(addAccountantInfos, "id", "accountant_no", "accountant_year",
                        "company_code", "supplier_code","section","total_tax_amount",
                        "charge_up_period","tax_code","remark","group_id","create_time","update_time", "upload_month","accountant_type");
                addAccountantInfos.clear();
            }
        }
        // Flushes the remainder; the size check avoids an insert with an empty list.
        if (addAccountantInfos.size() < 500 && addAccountantInfos.size()>=1) {
            pimAccountantInfoDao.batchInsertSelective(addAccountantInfos, "id", "accountant_no", "accountant_year",
                                      "company_code", "supplier_code","section","total_tax_amount",
                    "charge_up_period","tax_code","remark","group_id","create_time","update_time", "upload_month","accountant_type");
        }

    }


    /**
     * 根据条件删除会计台账
     * @param groupId
     * @param month
     * @return
     */
    @Transactional
    public int deleteAccouontantInfo(Long groupId, String month, int accountantType) {
        // Hard-deletes a group's active ledger rows of one type for an upload month and returns
        // the row count; the month is used as given, with no nextMonth shift.
        PimAccountantInfoExample example = new PimAccountantInfoExample();
        example.or().andGroupIdEqualTo(groupId).andUploadMonthEqualTo(month).andAccountantStatusEqualTo(1).andAccountantTypeEqualTo(accountantType);
        return pimAccountantInfoDao.deleteByExample(example);
    }


    /**
     * 生成月份报告  -生成日期
     * @param request
     * @return
     */
    @Transactional
    public MsPimInvoiceResponse reportCreate(MsReportCreateRequest request) {
        // Checks the month and the user, starts report generation on ReportService and answers at
        // once; the report itself appears later on the report page.
        MsPimInvoiceResponse response = new MsPimInvoiceResponse();
        String generateMonth = request.getGenerateMonth();
        if (StringUtils.isEmpty(generateMonth)) {
            return response.code(ResultCode.PARAM_IS_BLANK.code()).message("生成报表的月份不能为空");
        }
        MsUserInfo userInfo = request.getUserInfo();
        if (userInfo == null) {
            return response.code(ResultCode.PARAM_IS_BLANK.code()).message("尚未获取到用户信息,请检查");
        }
        reportService.asyncReportCreate(request.getAccountantType(), generateMonth, userInfo);
        return response.code(ResultCode.SUCCESS.code()).message("报表正在生成......,请稍后至报表页面查看!");
    }

    /**
     * 根据生成月份获取报表数量
     * @param generateMonth
     * @return
     */
    public Long getReportNumByMonth(String generateMonth) {
        // Counts reports for a month across all groups; no group filter is applied.
        PimReportInfoExample example = new PimReportInfoExample();
        example.or().andGenerateMonthEqualTo(generateMonth);
        return pimReportInfoDao.countByExample(example);
    }

    /**
     * 根据生成月份和groupId删除报表
     * @param generateMonth
     * @return
     */
    public int deleteReportByMonth(String generateMonth, Long groupId) {
        // Deletes one group's reports for a month and returns the number of rows removed.
        PimReportInfoExample example = new PimReportInfoExample();
        example.or().andGenerateMonthEqualTo(generateMonth).andPurchaserGroupIdEqualTo(groupId);
        return pimReportInfoDao.deleteByExample(example);
    }

    /**
     * 根据条件批量录入报告
     * @param result
     * @param userInfo
     */
    public void insertReportByMonth(List<ReportBean> result, MsUserInfo userInfo, String generateMonth) {
        // Stamps each report bean with a new id, the user's group, the user as creator and
        // updater, and the month, then inserts in batches of 500, as batchInsertAccountantInfo
        // does.
        List<PimReportInfoEntity> records = Lists.newArrayList();
        PimReportInfoEntity pimReportInfoEntity = null;
        for (ReportBean reportBean : result) {
            pimReportInfoEntity = new PimReportInfoEntity();
            BeanUtil.copyProperties(reportBean,pimReportInfoEntity);
            pimReportInfoEntity.setId(idGenerator.nextId());
            pimReportInfoEntity.setPurchaserGroupId(userInfo.getGroupId());
            pimReportInfoEntity.setCreateUserId(userInfo.getSysUserId());
            pimReportInfoEntity.setCreateUserName(userInfo.getSysUserName());
            pimReportInfoEntity.setCreateTime(new Date());
            pimReportInfoEntity.setUpdateUserId(userInfo.getSysUserId());
            pimReportInfoEntity.setUpdateUserName(userInfo.getSysUserName());
            pimReportInfoEntity.setUpdateTime(new Date());
            pimReportInfoEntity.setGenerateMonth(generateMonth);
            records.add(pimReportInfoEntity);
            if (records.size() >= 500) {
                pimReportInfoDao.batchInsert(records);
                records.clear();
            }
        }
        if (records.size()<500 && records.size()>=1) {
            pimReportInfoDao.batchInsert(records);
        }
    }

    /**
     * 以发票为主生成报表
     *
     * @param month
     * @param groupId
     * @return
     */
    public List<ReportBean> reportCreateByInvoice(String month, Long groupId) {
        // Invoice-led reconciliation for a month. Each deducted invoice of the group yields one
        // row per linked live public bill, compared with that bill's ledger entry, plus an extra
        // row for any unoccupied part; an invoice without such bills yields a single row. Rows
        // carry occupation amount and tax, remaining amounts and a validation flag.
        List<ReportBean> list = Lists.newArrayList();
        //以发票为主
        //1.遍历发票，sql筛选抵扣认证成功的，抵扣月份为month的发票，根据groupId
        List<PimInvoiceMainEntity> invoices = getInvoices(month, groupId);
        if (CollectionUtil.isEmpty(invoices)) {
            return list;
        }
        //查询所有单据与发票的关系，减少查询次数
        //key-发票id,value-根据发票id查所有相关关系
        Map<Long, List<PimBillsInvoicesEntity>> billInvoiceRelations = Maps.newHashMap();
        // All links of the month's invoices are fetched in one query and grouped by invoice id, so
        // the loop below needs no per-invoice link-list query.
        List<Long> invoiceIds = invoices.stream().map(x -> x.getId()).collect(Collectors.toList());
        List<PimBillsInvoicesEntity> billsAndInvoicesListAll = getBillsAndInvoicesListByExport(null, invoiceIds);
        if (CollectionUtils.isNotEmpty(billsAndInvoicesListAll)) {
            billInvoiceRelations = billsAndInvoicesListAll.stream()
                    .collect(Collectors.groupingBy(PimBillsInvoicesEntity::getInvoiceId));
        }
        ReportBean reportBean = null;
        //发票对应单据id
        List<Long> billIds = Lists.newArrayList();
        //（计算该抵扣月份下总占用单据总额、单据剩余或欠缺）查找出发票关联的单据和单据相关联的发票，查询发票关联的账单累计金额形成差异字段
        for (int x=0; x<invoices.size(); x++) {
            reportBean = new ReportBean();
            // reportBean holds the invoice's fields and acts as a template copied into each bill
            // row; it is itself added only as the residue row or the no-bill row.
            reportBean = assembReportInvoice(invoices.get(x), reportBean);
            List<PimBillsInfoEntity> bills = Lists.newArrayList();
            //发票的占用金额总额
            BigDecimal occupationInvoiceAmountSum = BigDecimal.ZERO.setScale(6, BigDecimal.ROUND_HALF_UP);
            //根据发票id和单据id确认占用金额
            List<PimBillsInvoicesEntity> billsAndInvoicesList = billInvoiceRelations.get(invoices.get(x).getId());
            // No links leaves bills empty and the occupation sum at zero, which sends the invoice
            // to the no-bill branch further down.
            if (CommonUtils.isEmpty(billsAndInvoicesList)) {
                //为空则跳过RPA校验
            } else {
                // Only live public bills are kept, but links to deleted or private bills still
                // count in occupationInvoiceAmountSum.
                billIds = billsAndInvoicesList.stream().map(billAndInvoice -> billAndInvoice.getBillId()).collect(Collectors.toList());
                //判断单据是否存在
                bills = getBillsByBillIds(billIds, 0);
                //发票占用
                occupationInvoiceAmountSum = billsAndInvoicesList.stream().map(r -> r.getOccupationAmount()).reduce(BigDecimal.ZERO.setScale(6, BigDecimal.ROUND_HALF_UP), BigDecimal::add);
            }
            // invoiceResidueAmount is amountWithTax minus all occupation on the invoice, floored
            // at zero: 1000 with 700 occupied gives 300, and 1200 occupied gives 0.
            BigDecimal taxRate = InvoiceUtil.getTaxRate(invoices.get(x).getTaxRate());
            //发票的剩余占用金额
            BigDecimal invoiceResidueAmount = BigDecimal.ZERO.setScale(6, BigDecimal.ROUND_HALF_UP);
            //发票金额 >= 合计的占用金额
            if (invoices.get(x).getAmountWithTax().compareTo(occupationInvoiceAmountSum) >= 0) {
                invoiceResidueAmount = invoices.get(x).getAmountWithTax().subtract(occupationInvoiceAmountSum);
            }
            //单据存在
            if (!CommonUtils.isEmpty(bills)) {
                ReportBean reportBeanInvoice = null;
                //单据总占用税额
                BigDecimal occupationTaxAmountAll = BigDecimal.ZERO;
                //发票关联单据
                for (int i = 0; i < bills.size(); i++) {
                    reportBeanInvoice = new ReportBean();
                    // Each bill row starts from a copy of the invoice template and then takes the
                    // bill's fields.
                    PimBeanUtil.copyProperties(reportBean, reportBeanInvoice);
                    reportBeanInvoice = assembReportBill(bills.get(i), reportBeanInvoice);
                    PimAccountantInfoEntity accountantInfo = null;
                    // Ledger match for the bill: first by accountant number, year and company,
                    // then, if there is none, by bill number against the ledger remark. Both use
                    // ledger type 1 and the next month's upload.
                    if (StringUtils.isNotEmpty(bills.get(i).getAccountantNo())) {
                        accountantInfo = getAccountantByaccountantNo(bills.get(i).getAccountantNo(), bills.get(i).getAccountantYear(), bills.get(i).getCompanyCode(), groupId, month, 1);
                    }
                    if (accountantInfo == null && StringUtils.isNotEmpty(bills.get(i).getBillNo())) {
                        accountantInfo = getAccountantByBillNo(bills.get(i).getBillNo(), bills.get(i).getAccountantYear(), bills.get(i).getCompanyCode(), groupId, month, 1);
                    }
                    if (accountantInfo != null) {
                        //查找会计台账
                        reportBeanInvoice = assembReportRPA(accountantInfo, reportBeanInvoice);
                    }
                    // Per-pair link lookup for this bill and invoice; zero is used when no row
                    // comes back.
                    List<PimBillsInvoicesEntity> billsAndInvoiceOne = getBillsAndInvoicesList(bills.get(i).getId(), invoices.get(x).getId());
                    //发票中间变量-占用金额
                    BigDecimal occupationAmount = BigDecimal.ZERO.setScale(6, BigDecimal.ROUND_HALF_UP);
                    if (CollectionUtils.isNotEmpty(billsAndInvoiceOne)) {
                        //根据发票id单据id     --占用金额   1:1确认关系
                        occupationAmount = billsAndInvoiceOne.get(0).getOccupationAmount();
                    }
                    reportBeanInvoice.setOccupationAmount(occupationAmount);
                    reportBeanInvoice.setOccupationAmountBill(reportBeanInvoice.getOccupationAmount());
                    reportBeanInvoice.setInvoiceResidueAmount(invoiceResidueAmount);
                    //单据总占用税金
                    BigDecimal taxAmountAll = computeTaxAmountAll(invoices, bills.get(i).getId());
                    // taxAmountAll is the bill's total occupation tax over the month's invoices
                    // passed in. Links of 113 and 226 at rate 0.13 give 13.00 + 26.00 = 39.00,
                    // which is later compared with the ledger total.
                    reportBeanInvoice.setTaxAmountAll(taxAmountAll);
                    //计算当前单据此次的占用税额
                    BigDecimal divide = occupationAmount.divide(taxRate.add(BigDecimal.ONE), 2, BigDecimal.ROUND_HALF_UP);
                    reportBeanInvoice.setOccupationTaxAmount(occupationAmount.subtract(divide));
                    //账单上占用税额
                    reportBeanInvoice.setOccupationTaxAmountBill(reportBeanInvoice.getOccupationTaxAmount());

                    //单据剩余或欠缺，根据单据id获取单据历史总的占用金额
                    BigDecimal occupationBillAmountSum = billOccupationAmountSum(bills.get(i).getId());
                    // Bill residue is the bill amount minus occupation across all its links,
                    // floored at zero.
                    BigDecimal billResidueAmount = BigDecimal.ZERO.setScale(6, BigDecimal.ROUND_HALF_UP);
                    if (bills.get(i).getBillAmount().compareTo(occupationBillAmountSum) > 0) {
                        billResidueAmount = bills.get(i).getBillAmount().subtract(occupationBillAmountSum);
                    }
                    reportBeanInvoice.setBillResidueAmount(billResidueAmount);
                    // No ledger entry: the row is flagged NO_ACCOUNT, and its difference is
                    // occupationTaxAmountRpa minus the bill-side tax.
                    if (accountantInfo == null) {
                        //该单据未上RPA
                        reportBeanInvoice.setDifferentAmount(reportBeanInvoice.getOccupationTaxAmountRpa().subtract(reportBeanInvoice.getOccupationTaxAmountBill()));
                        reportBeanInvoice.setValidationResultFlag(ValidationResultEnum.NO_ACCOUNT.getFlag());
                        reportBeanInvoice.setValidationResult(ValidationResultEnum.NO_ACCOUNT.getDesc());
                    } else {
                        //todo 单据税额RPA
                        if (reportBeanInvoice.getTaxAmountAllRpa().compareTo(taxAmountAll) >= 0) {
                            // With a ledger entry, the row is OK when the ledger total tax is at
                            // least the bill's computed total (ledger 40.00 against 39.00) and
                            // ERROR when below it. Its RPA tax is then set to its own occupation
                            // tax, so this row's difference is zero.
                            reportBeanInvoice.setValidationResultFlag(ValidationResultEnum.OK.getFlag());
                            reportBeanInvoice.setValidationResult(ValidationResultEnum.OK.getDesc());
                        } else {
                            reportBeanInvoice.setValidationResultFlag(ValidationResultEnum.ERROR.getFlag());
                            reportBeanInvoice.setValidationResult(ValidationResultEnum.ERROR.getDesc());
                        }
                        //本次占用税额
                        reportBeanInvoice.setOccupationTaxAmountRpa(reportBeanInvoice.getOccupationTaxAmount());
                        //账单与rpa差异
                        reportBeanInvoice.setDifferentAmount(reportBeanInvoice.getOccupationTaxAmountRpa().subtract(reportBeanInvoice.getOccupationTaxAmountBill()));
                    }
                    list.add(reportBeanInvoice);
                    // Accumulates this invoice's occupation tax over its bill rows; the residue
                    // row below uses it.
                    occupationTaxAmountAll = occupationTaxAmountAll.add(reportBeanInvoice.getOccupationTaxAmount());
                }
                // Residue row for the invoice, flagged NO_ACCOUNT, with the unoccupied amount as
                // its bill-side amount. Its bill-side tax is the invoice tax minus the tax already
                // assigned to bills: tax 130.00 with 91.00 assigned leaves 39.00.
                if (invoiceResidueAmount.compareTo(BigDecimal.ZERO) > 0) {
                    //发票存在未占用金额
                    reportBean.setValidationResultFlag(ValidationResultEnum.NO_ACCOUNT.getFlag());
                    reportBean.setValidationResult(ValidationResultEnum.NO_ACCOUNT.getDesc());
                    reportBean.setInvoiceResidueAmount(invoiceResidueAmount);
                    reportBean.setOccupationAmountBill(invoiceResidueAmount);
                    //单据上剩余占用
                    reportBean.setOccupationTaxAmountBill(reportBean.getTaxAmount().subtract(occupationTaxAmountAll));
                    reportBean.setDifferentAmount(reportBean.getOccupationTaxAmountRpa().subtract(reportBean.getOccupationTaxAmountBill()));
                    list.add(reportBean);
                }
            } else {
                //发票无人录入
                //todo bug点
                reportBean.setOccupationTaxAmountBill(reportBean.getTaxAmount());
                // No live bill linked: the whole invoice amount and tax are reported as
                // unassigned, the difference is RPA tax minus that tax, and the row is flagged
                // NO_ACCOUNT.
                reportBean.setOccupationAmountBill(reportBean.getAmountWithTax());
                //倒挂关系
                reportBean.setDifferentAmount(reportBean.getOccupationTaxAmountRpa().subtract(reportBean.getOccupationTaxAmountBill()));
                reportBean.setValidationResultFlag(ValidationResultEnum.NO_ACCOUNT.getFlag());
                reportBean.setValidationResult(ValidationResultEnum.NO_ACCOUNT.getDesc());
                reportBean.setInvoiceResidueAmount(invoiceResidueAmount);
                list.add(reportBean);
            }
        }
        return list;
    }

    /**
     * 以会计台账为主生成报表
     * @param month
     * @param groupId
     * @return
     */
    public List<ReportBean> reportCreateByAccount(String month, Long groupId) {
        // Ledger-led reconciliation for a month. For each type-1 ledger row uploaded the following
        // month, it finds the public bill and lists the bill's invoices deducted in the month,
        // emitting one row per invoice. It adds a NO_INVOICE row when the ledger tax exceeds the
        // invoices' tax, and emits a single NO_INVOICE row when there is no bill or no such
        // invoice.
        List<ReportBean> list = Lists.newArrayList();
        //1.根据抵扣月份查询会计台账
        List<PimAccountantInfoEntity> accountants = getAccountants(month, groupId, 1);
        if (CollectionUtils.isEmpty(accountants)) {
            return list;
        }
        // Bills for all distinct ledger accountant numbers are loaded in one query and keyed as
        // number_year_company, for example "A1_Y_C1"; on a duplicate key the merge function keeps
        // the first bill.
        List<String> accountantNos = accountants.stream().filter(x -> StringUtils.isNotEmpty(x.getAccountantNo())).map(x -> x.getAccountantNo()).distinct().collect(Collectors.toList());
        List<PimBillsInfoEntity> billLists = getBillsByGroupIdandNos(groupId, accountantNos, 0);
        //根据会计凭证号 ,会计年度,公司代码分组
        Map<String, PimBillsInfoEntity> billsInfoEntityMap = Maps.newHashMap();
        if (CollectionUtils.isNotEmpty(billLists)) {
            billsInfoEntityMap = billLists.stream().collect(Collectors.toMap(x -> (x.getAccountantNo() + "_" + x.getAccountantYear() + "_" + x.getCompanyCode()), x -> x, (k1, k2) -> k1));
        }
        ReportBean reportBean = null;
        for (int i=0; i<accountants.size(); i++) {
            reportBean = new ReportBean();
            //会计台账信息补充
            reportBean = assembReportRPA(accountants.get(i), reportBean);
            PimBillsInfoEntity bill = null;
            //1.根据会计凭证号查询单据
            bill = billsInfoEntityMap.get(accountants.get(i).getAccountantNo()+"_"+accountants.get(i).getAccountantYear()+"_"+accountants.get(i).getCompanyCode());
            // Fallback when no bill matches by accountant number: the ledger remark is tried as a
            // bill number in the same year and company, searching the whole group; a blank remark
            // leaves bill null.
            if (bill == null) {
                if (StringUtils.isNotEmpty(accountants.get(i).getRemark())) {
                    bill = getBillByBillNo(accountants.get(i).getRemark(), accountants.get(i).getAccountantYear(), accountants.get(i).getCompanyCode(), groupId, null);
                }
            }
            List<PimInvoiceMainEntity> invoices = Lists.newArrayList();
            if (bill != null) {
            //单据补充
                reportBean = assembReportBill(bill, reportBean);
                //根据单据id查询关系占用金额
                List<PimBillsInvoicesEntity> billsAndInvoicesList = getBillsAndInvoicesList(bill.getId(), null);
                BigDecimal occupationAmountSum = BigDecimal.ZERO.setScale(6, BigDecimal.ROUND_HALF_UP);
                if (!CommonUtils.isEmpty(billsAndInvoicesList)) {
                    // Only linked invoices deducted in this month for the group appear as invoices
                    // here, while occupationAmountSum covers every link of the bill.
                    List<Long> invoiceIds = billsAndInvoicesList.stream().map(x -> x.getInvoiceId()).collect(Collectors.toList());
                    //判断发票是否存在
                    invoices = getInvoicesByTaxPeriod(invoiceIds,month,groupId);
                    //单据占用总金额
                    occupationAmountSum = billsAndInvoicesList.stream().map(r -> r.getOccupationAmount()).reduce(BigDecimal.ZERO, BigDecimal::add);
                }
                //单据剩余或欠缺
                BigDecimal billResidueAmount = BigDecimal.ZERO.setScale(6, BigDecimal.ROUND_HALF_UP);
                //一般账单大于总占用金额
                if (bill.getBillAmount().compareTo(occupationAmountSum) >= 0) {
                    // Bill residue is floored at zero, and equal amounts also give zero.
                    billResidueAmount = bill.getBillAmount().subtract(occupationAmountSum);
                }
                //发票维度统计
                ReportBean reportBeanInvoice = null;
                if (!CommonUtils.isEmpty(invoices)) {
                    //查询单据发票关联的占用金额
                    BigDecimal taxAmountAll = computeTaxAmountAll(invoices, bill.getId());
                    // The bill's tax over this month's invoices; the same total is set on the
                    // template and on every invoice row.
                    reportBean.setTaxAmountAll(taxAmountAll);
                    for (int j=0; j<invoices.size(); j++) {
                        reportBeanInvoice = new ReportBean();
                        // Each invoice row starts as a copy of the ledger-and-bill template and
                        // then takes the invoice's fields.
                        PimBeanUtil.copyProperties(reportBean, reportBeanInvoice);
                        reportBeanInvoice = assembReportInvoice(invoices.get(j), reportBeanInvoice);
                        //查询发票与单据占用金额
                        List<PimBillsInvoicesEntity> billsAndInvoice = getBillsAndInvoicesList(bill.getId(), invoices.get(j).getId());
                        //发票中间变量-占用金额
                        BigDecimal occupationAmount = BigDecimal.ZERO.setScale(6, BigDecimal.ROUND_HALF_UP);
                        if (CollectionUtils.isNotEmpty(billsAndInvoice)) {
                            occupationAmount = billsAndInvoice.get(0).getOccupationAmount();
                        }
                        reportBeanInvoice.setOccupationAmount(occupationAmount);
                        reportBeanInvoice.setOccupationAmountBill(reportBeanInvoice.getOccupationAmount());
                        //单据RPA-单据剩余或欠缺
                        reportBeanInvoice.setBillResidueAmount(billResidueAmount);
                        //计算发票的税率
                        BigDecimal taxRate = InvoiceUtil.getTaxRate(invoices.get(j).getTaxRate());
                        reportBeanInvoice.setTaxAmountAll(taxAmountAll);
                        //计算当前单据此次的占用税额
                        BigDecimal divide = occupationAmount.divide(taxRate.add(BigDecimal.ONE), 2, BigDecimal.ROUND_HALF_UP);
                        //本次单据金额-占用税额
                        reportBeanInvoice.setOccupationTaxAmount(occupationAmount.subtract(divide));
                        //账单占用税额
                        reportBeanInvoice.setOccupationTaxAmountBill(reportBeanInvoice.getOccupationTaxAmount());
                        //todo 单据金额RPA 应该为汇总单据的
                        //本次占用税额(rpa)
                        reportBeanInvoice.setOccupationTaxAmountRpa(reportBeanInvoice.getOccupationTaxAmountBill());
                        //账单与rpa差异
                        reportBeanInvoice.setDifferentAmount(reportBeanInvoice.getOccupationTaxAmountRpa().subtract(reportBeanInvoice.getOccupationTaxAmountBill()));
                        //查询发票占用总金额
                        BigDecimal occupationInvoiceAmountSum = invoiceOccupationAmountSum(invoices.get(j).getId());
                        //发票剩余占用
                        reportBeanInvoice.setInvoiceResidueAmount(invoices.get(j).getAmountWithTax().subtract(occupationInvoiceAmountSum));
                        // Validation is per bill, not per invoice: every invoice row of the bill
                        // gets the same flag, OK when the ledger total tax is at least
                        // taxAmountAll and ERROR otherwise. Each row's RPA tax is copied from its
                        // own bill-side tax, so its difference is zero.
                        if (reportBeanInvoice.getTaxAmountAllRpa().compareTo(taxAmountAll) >= 0) {
                            //ok  该单据汇总的金额和财务录入一致
                            reportBeanInvoice.setValidationResultFlag(ValidationResultEnum.OK.getFlag());
                            reportBeanInvoice.setValidationResult(ValidationResultEnum.OK.getDesc());
                        } else {
                            //error  该单据汇总的金额和财务录入不一致  bug点
                            reportBeanInvoice.setValidationResultFlag(ValidationResultEnum.ERROR.getFlag());
                            reportBeanInvoice.setValidationResult(ValidationResultEnum.ERROR.getDesc());
                        }
                        list.add(reportBeanInvoice);
                    }
                    // After the loop the check reads the ledger total from the last invoice row.
                    // When the ledger tax exceeds the invoices' tax, 50.00 against 39.00 for
                    // example, an extra NO_INVOICE row carries the 11.00 gap as its RPA tax and
                    // difference.
                    if (reportBeanInvoice.getTaxAmountAllRpa().compareTo(taxAmountAll) > 0) {
                        //没有发票
                        reportBean.setValidationResultFlag(ValidationResultEnum.NO_INVOICE.getFlag());
                        reportBean.setValidationResult(ValidationResultEnum.NO_INVOICE.getDesc());
                        //本次占用税额
                        reportBean.setOccupationTaxAmountRpa(reportBeanInvoice.getTaxAmountAllRpa().subtract(taxAmountAll));
                        reportBean.setBillResidueAmount(billResidueAmount);
                        reportBean.setOccupationAmount(billResidueAmount);
                        //账单与rpa差异
                        reportBean.setDifferentAmount(reportBean.getOccupationTaxAmountRpa());
                        list.add(reportBean);
                    }
                } else {
                    // Bill found but no invoice deducted this month: the whole bill amount and the
                    // ledger tax are reported as unmatched.
                    reportBean.setOccupationAmount(reportBean.getBillAmount());
                    reportBean.setOccupationTaxAmountRpa(reportBean.getTaxAmountAllRpa());
                        //账单与rpa差异
                    reportBean.setDifferentAmount(reportBean.getOccupationTaxAmountRpa());
                    reportBean.setValidationResultFlag(ValidationResultEnum.NO_INVOICE.getFlag());
                    reportBean.setValidationResult(ValidationResultEnum.NO_INVOICE.getDesc());
                    reportBean.setBillResidueAmount(billResidueAmount);
                    list.add(reportBean);
                }
            } else {
                //账单没有操作
                reportBean.setOccupationTaxAmountRpa(reportBean.getTaxAmountAllRpa());
                //账单与rpa差异
                reportBean.setDifferentAmount(reportBean.getOccupationTaxAmountRpa());
                // No bill at all: the ledger's full tax becomes the difference, flagged
                // NO_INVOICE.
                reportBean.setValidationResultFlag(ValidationResultEnum.NO_INVOICE.getFlag());
                reportBean.setValidationResult(ValidationResultEnum.NO_INVOICE.getDesc());
                list.add(reportBean);
            }
        }
        return list;
    }

    /**
     * 计算单据下占用总税额
     * @param invoices
     * @param billId
     * @return
     */
    public BigDecimal computeTaxAmountAll(List<PimInvoiceMainEntity> invoices, Long billId) {
        //单据总占用税额
        BigDecimal taxAmountAll = BigDecimal.ZERO;
        // Sums occupation tax over the given invoices that have a link to billId, with one link
        // query per invoice; invoices without a link add nothing. Links of 113 at 0.13 and 106 at
        // 0.06 give 13.00 + 6.00 = 19.00.
        for (int j=0; j<invoices.size(); j++) {
            //查询发票与单据占用金额
            List<PimBillsInvoicesEntity> billsAndInvoicesList = getBillsAndInvoicesList(billId, invoices.get(j).getId());
            if (CollectionUtils.isNotEmpty(billsAndInvoicesList)) {
                BigDecimal occupationAmount =  billsAndInvoicesList.get(0).getOccupationAmount();
                BigDecimal taxRate = InvoiceUtil.getTaxRate(invoices.get(j).getTaxRate());
                //计算当前单据此次的占用税额
                BigDecimal divide = occupationAmount.divide(taxRate.add(BigDecimal.ONE), 2, BigDecimal.ROUND_HALF_UP);
                BigDecimal subtract = occupationAmount.subtract(divide);
                taxAmountAll = taxAmountAll.add(subtract);
            }
        }
        return taxAmountAll;
    }

    /**
     * 快照补充 RPA
     * @param accountantInfoEntity
     * @param reportBean
     */
    public ReportBean assembReportRPA(PimAccountantInfoEntity accountantInfoEntity, ReportBean reportBean) {
        // Copies the ledger's fields into the RPA-side columns of the report row, including
        // totalTaxAmount as taxAmountAllRpa, and returns the same bean.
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
     * 快照补充 单据
     * @param bill
     * @param reportBean
     */
    public ReportBean assembReportBill(PimBillsInfoEntity bill, ReportBean reportBean) {
        // Copies the bill's properties into the row by name and returns the same bean.
        PimBeanUtil.copyProperties(bill, reportBean);
        return reportBean;
    }

    /**
     * 快照补充——发票
     * @param invoiceMainEntity
     * @param reportBean
     */
    public ReportBean assembReportInvoice(PimInvoiceMainEntity invoiceMainEntity, ReportBean reportBean) {
        // Copies the invoice's properties into the row, then sets purchaserCompanyCode from ext25.
        PimBeanUtil.copyProperties(invoiceMainEntity,reportBean);
        reportBean.setPurchaserCompanyCode(invoiceMainEntity.getExt25());
        return reportBean;
    }

    /**
     * 根据抵扣月份查询会计台账
     * @param uploadDate 抵扣月份
     * @param groupId
     * @return
     */
    public List<PimAccountantInfoEntity> getAccountants(String uploadDate, Long groupId, int accountantType) {
        // Same next-month rule as the single ledger lookups: a month's ledger rows are the ones
        // uploaded in the month after it.
        String nextMonth = DateUtil.nextMonth(uploadDate);
        PimAccountantInfoExample example = new PimAccountantInfoExample();
        example.or().andUploadMonthEqualTo(nextMonth).andAccountantStatusEqualTo(1).andGroupIdEqualTo(groupId).andAccountantTypeEqualTo(accountantType);
        return pimAccountantInfoDao.selectByExample(example);
    }

    /**
     * 根据抵扣月份获取发票
     * @param month
     * @param groupId
     * @return
     */
    public List<PimInvoiceMainEntity> getInvoices(String month, Long groupId) {
        // Invoices with deduction success, authTaxPeriod equal to month, not deleted, in the group
        // and with ext1 "0"; month must use the same format as authTaxPeriod.
        PimInvoiceMainExample example = new PimInvoiceMainExample();
        example.or().andAuthStatusEqualTo(PimAuthStatusEnum.DEDUCTION_SUCCESS.code()).andAuthTaxPeriodEqualTo(month).andStatusNotEqualTo(PimStatusEnum.DELETED.code()).andPurchaserGroupIdEqualTo(groupId).andExt1EqualTo("0");
        return pimInvoiceMainDao.selectByExample(example);
    }

    /**
     * 获取私公单据信息根据单据号,部门,groupId
     * @param billNo
     * @param section
     * @param groupId
     * @return
     */
    public PimBillsInfoEntity getPrivateBill(String billNo, String section, Long groupId) {
        // Private bills (type 1) are identified by bill number, section and group.
        PimBillsInfoExample example = new PimBillsInfoExample();
        example.or().andBillNoEqualTo(billNo).andBussinessTypeEqualTo(1)
                .andBillStatusEqualTo(1).andSectionEqualTo(section).andGroupIdEqualTo(groupId);
        return pimBillsInfoDao.selectOneByExample(example);
    }

    /**
     *  接收影像采集的单据信息
     *
     * @param groupId
     * @param request
     * @return
     */
    @Transactional
    public MsPimInvoiceResponse openAddBillInfo(Long groupId, List<MsBillInfo> request) {
        // Upserts bills pushed from image capture. Each item becomes a new entity with a fresh id
        // and is matched against an existing live bill. Unmatched items are inserted; matched ones
        // overwrite the existing row's columns with the item's non-null values under the existing
        // id. Each stored item is marked REIMBURSEMENTED.
        logger.info("BillsService.openAddBillInfo.groupId:{},request:{}", groupId, JsonUtils.writeObjectToJson(request));
        MsPimInvoiceResponse response = new MsPimInvoiceResponse();
        if (!CommonUtils.isEdit(groupId)) {
            return response.code(ResultCode.PARAM_IS_INVALID.code()).message(ResultCode.PARAM_IS_INVALID.message());
        }
        if (CommonUtils.isEmpty(request)) {
            return response.code(ResultCode.PARAM_IS_INVALID.code()).message(ResultCode.PARAM_IS_INVALID.message());
        }
        try {
            // Items are handled one by one in one transaction; a failure on any item is wrapped in
            // the unchecked PimException, so the whole batch rolls back.
            request.forEach(x->{
                PimBillsInfoEntity pimBillsInfoEntity = new PimBillsInfoEntity();
                PimBeanUtil.copyProperties(x, pimBillsInfoEntity);
                pimBillsInfoEntity.setId(idGenerator.nextId());
                pimBillsInfoEntity.setSection(x.getSection());
                pimBillsInfoEntity.setGroupId(groupId);
                pimBillsInfoEntity.setReimbursementStatus(ReimbursementStatusEnum.REIMBURSEMENTED.code());
                PimBillsInfoEntity pimBillsInfo = null;
                // getBussinessType() is unboxed here, so each item needs a non-null type; type 0
                // is public, anything else goes to the private lookup.
                if (x.getBussinessType() == 0) {
                    //对公 会计凭证号和单据号不能都为空
                    if (StringUtils.isEmpty(x.getAccountantNo()) && StringUtils.isEmpty(x.getBillNo())) {
                        // return inside forEach skips only this item, so a public item with
                        // neither number is dropped without error.
                        return;
                    }
                    // Public items match first by accountant number, year and company, then by
                    // bill number; the null orgIds mean the whole group is searched.
                    if (StringUtils.isNotEmpty(x.getAccountantNo())) {
                        //根据会计凭证号+公司代码+会计年度 查询单据
                        pimBillsInfo = getBillByAccountantNo(x.getAccountantNo(), x.getAccountantYear(), x.getCompanyCode(), groupId, null);
                    }
                    if (pimBillsInfo == null && StringUtils.isNotEmpty(x.getBillNo())) {
                        pimBillsInfo = getBillByBillNo(x.getBillNo(), x.getAccountantYear(), x.getCompanyCode(), groupId, null);
                    }
                } else {
                    //部门 单据号
                    pimBillsInfo = getPrivateBill(x.getBillNo(), x.getSection(), groupId);
                }
                if (pimBillsInfo == null) {
                    pimBillsInfoEntity.setCreateTime(new Date());
                    pimBillsInfoDao.insertSelective(pimBillsInfoEntity);
                } else {
                    // The generated id is replaced by the existing id, so the selective update
                    // targets the matched row and createTime stays as stored.
                    pimBillsInfoEntity.setId(pimBillsInfo.getId());
                    pimBillsInfoEntity.setUpdateTime(new Date());
                    pimBillsInfoDao.updateByPrimaryKeySelective(pimBillsInfoEntity);
                }
            });
        } catch (Exception e) {
            logger.error("接收影像采集推送的单据信息异常:[{}]", e);
            throw new PimException("接收影像采集推送的单据信息异常:" + e.getMessage());
        }
        return response.code(ResultCode.SUCCESS.code()).message(ResultCode.SUCCESS.message());
    }

    /**
     * 删除发票的相关权限和单据关系
     *
     * @param invoiceId
     * @param orgId
     * @return
     */
    @Transactional
    public MsPimInvoiceResponse deleteInvoice(Long invoiceId, List<Long> orgId) {
        // Removes the invoice's permission rows for the given orgs, then all of its bill links for
        // every bill. If the orgs held no permission, nothing is removed and DATA_NOT_FOUND is
        // returned.
        logger.info("BillsService.deleteInvoice.invoiceId:{}", invoiceId);
        MsPimInvoiceResponse response = new MsPimInvoiceResponse();
        if (!CommonUtils.isEdit(invoiceId)) {
            return response.code(ResultCode.PARAM_IS_INVALID.code()).message(ResultCode.PARAM_IS_INVALID.message());
        }
        PimPermissionExample example = new PimPermissionExample();
        example.or().andInvoiceIdEqualTo(invoiceId).andSectionOrgIdIn(orgId);
        List<PimPermissionEntity> pimPermissionEntities = pimPermissionDao.selectByExample(example);
        if (CommonUtils.isEmpty(pimPermissionEntities)) {
            return response.code(ResultCode.DATA_NOT_FOUND.code()).message(ResultCode.DATA_NOT_FOUND.message());
        }
        pimPermissionDao.deleteByExample(example);
        //发票有相关联权限,才可有相关关系
        PimBillsInvoicesExample billsInvoicesExample = new PimBillsInvoicesExample();
        billsInvoicesExample.or().andInvoiceIdEqualTo(invoiceId);
        List<PimBillsInvoicesEntity> pimBillsInvoicesEntities = pimBillsInvoicesDao.selectByExample(billsInvoicesExample);
        // Links are deleted only if any exist, for every bill regardless of org.
        if (!CommonUtils.isEmpty(pimBillsInvoicesEntities)) {
            pimBillsInvoicesDao.deleteByExample(billsInvoicesExample);
        }
        return response.code(ResultCode.SUCCESS.code()).message(ResultCode.SUCCESS.message());
    }

    /**
     * 获取调用查询的入参
     *
     * @param request
     * @param invoiceIds
     * @param bussinessType
     * @return
     */
    public MsPimInvoiceGetPageRequest getMsPimInvoiceGetPageRequest(MsPimInvoiceGetPageRequest request, List<Long> invoiceIds, int bussinessType) {
        // Rewrites the request's paramGroups in place and returns the same object, so the caller's
        // request is changed as well.
        List<MsPimInvoiceParamGroup> paramGroups = null;
        paramGroups = setMsPimInvoiceParamGroup(request.getParamGroups(), invoiceIds, bussinessType);
        request.setParamGroups(paramGroups);
        return request;
    }

    /**
     * 根据组织id获取关系表
     * @param orgIds
     * @return
     */
    public List<PimPermissionEntity> getPermission(List<Long> orgIds) {
        // Returns all permission rows for the given orgs; their invoice ids are the invoices those
        // orgs may reach.
        PimPermissionExample example = new PimPermissionExample();
        example.or().andSectionOrgIdIn(orgIds);
        return pimPermissionDao.selectByExample(example);
    }

    /**
     * 设置客户端请求
     * @param paramGroups
     * @param invoiceIds
     * @param bussinessType
     * @return
     */
    private List<MsPimInvoiceParamGroup> setMsPimInvoiceParamGroup(List<MsPimInvoiceParamGroup> paramGroups, List<Long> invoiceIds, int bussinessType) {
        // Copies each incoming parameter group (key, condition, value) and appends the default
        // restrictions to every copy; without groups it returns one group holding just the
        // defaults. Two groups come back as two groups, each ending with the id filter and the
        // ext1 filter.
        List<MsPimInvoiceParamGroup> requestGroups = Lists.newArrayList();
        //paramGroups不为空情况
        if (!CommonUtils.isEmpty(paramGroups)) {
            paramGroups.stream().forEach(item -> {
                MsPimInvoiceParamGroup paramGroup1 = new MsPimInvoiceParamGroup();
                List<MsPimInvoiceParam> clientParams1 = Lists.newArrayList();
                if (!CommonUtils.isEmpty(item.getParams())) {
                    for (MsPimInvoiceParam param : item.getParams()) {
                        MsPimInvoiceParam clientParam = new MsPimInvoiceParam();
                        clientParam.setParamKey(param.getParamKey());
                        clientParam.setParamCondition(param.getParamCondition());
                        clientParam.setParamValue(param.getParamValue());
                        clientParams1.add(clientParam);
                    }
                }
                clientParams1 = defaultRequest(clientParams1, invoiceIds, bussinessType);
                paramGroup1.setParams(clientParams1);
                requestGroups.add(paramGroup1);
            });
        } else {
            MsPimInvoiceParamGroup paramGroup = new MsPimInvoiceParamGroup();
            List<MsPimInvoiceParam> clientParams = Lists.newArrayList();
            clientParams = defaultRequest(clientParams, invoiceIds, bussinessType);
            paramGroup.setParams(clientParams);
            requestGroups.add(paramGroup);
        }
        return requestGroups;
    }

    /**
     * 根据发票批量查询
     * @param invoiceIds
     * @param authTaxPeriod
     * @param groupId
     * @return
     */
    public List<PimInvoiceMainEntity> getInvoicesByTaxPeriod(List<Long> invoiceIds, String authTaxPeriod, Long groupId) {
        // Narrows the given invoices to those deducted in authTaxPeriod for the group, not deleted
        // and with ext1 "0".
        PimInvoiceMainExample example = new PimInvoiceMainExample();
        example.or().andIdIn(invoiceIds).andAuthStatusEqualTo(PimAuthStatusEnum.DEDUCTION_SUCCESS.code()).andAuthTaxPeriodEqualTo(authTaxPeriod).andStatusNotEqualTo(PimStatusEnum.DELETED.code()).andPurchaserGroupIdEqualTo(groupId).andExt1EqualTo("0");
        return pimInvoiceMainDao.selectByExample(example);
    }

    /**
     * 根据单据金额重新设置单据维度
     * @param billId
     * @param billAmount
     */
    public void computeBillDimensionStatus(Long billId, BigDecimal billAmount) {
        // Recomputes and stores a bill's invoiceStatus and occupationStatus from its links; a null
        // bill amount counts as zero.
        if (billAmount == null) {
            billAmount = BigDecimal.ZERO;
        }
        // Occupation status from link sum S and bill amount A: S = 0 gives 0 even when A is 0, S =
        // A gives 2, S < A gives 1 and S > A gives 3. A of 1000 with S of 400 gives 1, 1000 gives
        // 2, 1200 gives 3; compareTo ignores scale, so 1000 equals 1000.00.
        InvoiceStatisticsBean invoiceStatistics = getInvoiceStatistics(billId);
        PimBillsInfoEntity pimBillsInfoBean = new PimBillsInfoEntity();
        pimBillsInfoBean.setId(billId);
        pimBillsInfoBean.setUpdateTime(new Date());
        pimBillsInfoBean.setInvoiceStatus(invoiceStatistics.getStatus());
        //重新计算各个维度
        if (BigDecimal.ZERO.compareTo(invoiceStatistics.getOccupationAmountSum()) == 0) {
            //未占用
            pimBillsInfoBean.setOccupationStatus(0);
        } else if (billAmount.compareTo(invoiceStatistics.getOccupationAmountSum()) == 0) {
            //占用完成
            pimBillsInfoBean.setOccupationStatus(2);
        } else if (billAmount.compareTo(invoiceStatistics.getOccupationAmountSum()) > 0) {
            //'占用未完成'
            pimBillsInfoBean.setOccupationStatus(1);
        } else {
            //占用溢出
            pimBillsInfoBean.setOccupationStatus(3);
        }
        // Only the fields set on this fresh entity are written: update time and the two statuses.
        pimBillsInfoDao.updateByPrimaryKeySelective(pimBillsInfoBean);
    }

    /**
     * 设置默认请求相关字段
     * @param clientParams
     * @param invoiceIds
     * @param bussinessType
     * @return
     */
    private List<MsPimInvoiceParam> defaultRequest(List<MsPimInvoiceParam> clientParams, List<Long> invoiceIds, int bussinessType) {
        // Adds an id "in" filter with the invoice ids joined by '#', so 11, 12, 13 give
        // "11#12#13"; a null or empty list adds no id filter. An ext1 equality on the business
        // type is added in both cases.
        if (!CommonUtils.isEmpty(invoiceIds)) {
            StringBuilder orgIdSB = new StringBuilder();
            for (Long invoiceId : invoiceIds) {
                orgIdSB.append(invoiceId).append("#");
            }
            String invoiceIdStr = orgIdSB.substring(0,orgIdSB.lastIndexOf("#"));
            //只查询组织权限下的发票
            clientParams.add(setClientParam("id", "in", invoiceIdStr));
        }
        //根据业务类型查询
        clientParams.add(setClientParam("ext1", "eq", String.valueOf(bussinessType)));
        return clientParams;
    }

    /**
     * 设置客户端入参
     * @param key
     * @param condition
     * @param value
     * @return
     */
    public MsPimInvoiceParam setClientParam(String key, String condition, String value) {
        MsPimInvoiceParam clientParam = new MsPimInvoiceParam();
        clientParam.setParamKey(key);
        clientParam.setParamCondition(condition);
        clientParam.setParamValue(value);
        return clientParam;
    }

    /**
     * 对公、私公单据列表查询公共的条件过滤
     * @param example
     * @param request
     */
    private void commonDealExample(PimBillsInfoExample example, MsListBillsInfoRequest request) {
        // Shared filter for the bill lists and the query-based export: the user's group and live
        // bills, then type 1 with an optional reimbursement status or type 0 with an optional
        // charge-up status, then each optional field by equality.
        PimBillsInfoExample.Criteria criteria = example.or().andGroupIdEqualTo(request.getUserInfo().getGroupId()).andBillStatusEqualTo(1);
        if (1==request.getBussinessType()) {
            //查询私公
            criteria.andBussinessTypeEqualTo(1);
            //私公增加报销状态查询
            if (request.getReimbursementStatus() != null) {
                criteria.andReimbursementStatusEqualTo(request.getReimbursementStatus());
            }
        } else {
            //对公单据增加记账状态查询
            if (request.getChargeUpStatus() != null) {
                criteria.andChargeUpStatusEqualTo(request.getChargeUpStatus());
            }
            criteria.andBussinessTypeEqualTo(0);
        }
        if (StringUtils.isNotEmpty(request.getAccountantNo())) {
            criteria.andAccountantNoEqualTo(request.getAccountantNo());
        }
        if (StringUtils.isNotEmpty(request.getBillNo())) {
            criteria.andBillNoEqualTo(request.getBillNo());
        }
        if (StringUtils.isNotEmpty(request.getSection())) {
            criteria.andSectionEqualTo(request.getSection());
        }
        if (request.getInvoiceStatus() != null) {
            criteria.andInvoiceStatusEqualTo(request.getInvoiceStatus());
        }
        if (request.getOccupationStatus() != null) {
            criteria.andOccupationStatusEqualTo(request.getOccupationStatus());
        }
        if (StringUtils.isNotEmpty(request.getSubmitUserName())) {
            criteria.andSubmitUserNameEqualTo(request.getSubmitUserName());
        }
        if (StringUtils.isNotEmpty(request.getSupplierName())) {
            criteria.andSupplierNameEqualTo(request.getSupplierName());
        }
        if (StringUtils.isNotEmpty(request.getSupplierCode())) {
            criteria.andSupplierCodeEqualTo(request.getSupplierCode());
        }
        if (StringUtils.isNotEmpty(request.getCompanyCode())) {
            criteria.andCompanyCodeEqualTo(request.getCompanyCode());
        }
        // A two-element amount list is an inclusive range; any other non-empty list uses only its
        // first value as a lower bound, so [500] means ≥ 500 and [100, 200, 300] means ≥ 100.
        if (CollectionUtils.isNotEmpty(request.getBillAmount())) {
            if (request.getBillAmount().size()==2) {
                criteria.andBillAmountBetween(request.getBillAmount().get(0),request.getBillAmount().get(1));
            } else {
                criteria.andBillAmountGreaterThanOrEqualTo(request.getBillAmount().get(0));
            }
        }
        // Creation time filters only with exactly two epoch-millisecond values, as an inclusive
        // range; a single value is ignored.
        if (CollectionUtils.isNotEmpty(request.getCreateTime()) && request.getCreateTime().size() == 2) {
            criteria.andCreateTimeBetween(new Date(request.getCreateTime().get(0)),new Date(request.getCreateTime().get(1)));
        }
        if (request.getShareScale() != null) {
            criteria.andShareScaleEqualTo(request.getShareScale());
        }
        // The org restriction is added last and in every case, ANDed with the rest, so results
        // stay inside the user's organizations; the list must be non-empty.
        criteria.andOrgIdIn(request.getUserInfo().getOrgIds());
    }

    /**
     * 对公、私公单据查询 公共的分页设置
     * @param pageIndex
     * @param pageRowCount
     * @param example
     */
    private void commonDealPage(Integer pageIndex, Integer pageRowCount, PimBillsInfoExample example) {
        // Pages are 1-based: a missing or non-positive index becomes 1, and a missing or
        // non-positive size becomes 10. Page 3 of size 20 gives offset 40 and limit 20.
        if (pageIndex == null || pageIndex < 1) {
            pageIndex = 1;
        }
        if (pageRowCount == null || pageRowCount < 1) {
            pageRowCount = 10;
        }
        example.setOffset((pageIndex-1) * pageRowCount);
        example.setLimit(pageRowCount);
    }

    /**
     * FI-对公、OCR-私公导出账单(大数据量) 只需要账单数据
     *
     * @param request
     * @return
     */
    public MsPimInvoiceResponse billExport(MsBillsExportRequest request) {
        // Queues a bill export instead of running it. The request and the user's identity go as
        // JSON on the topic exchange key "pim.bills.export.queue", and handleBillsExport does the
        // work when the message is consumed; the caller only gets a pointer to the download
        // center.
        MsPimInvoiceResponse response = new MsPimInvoiceResponse();
        MsUserInfo userInfo = request.getBillQueryParam().getUserInfo();
        if (CommonUtils.isEmpty(userInfo.getOrgIds())) {
            return response.code(ResultCode.PARAM_IS_BLANK.code()).message("组织权限尚未获取");
        }
        BillsExportBean billsExportBean = new BillsExportBean();
        //查询只传递查询条件
        billsExportBean.setBillRequest(request);
        billsExportBean.setBussinessType(request.getBillQueryParam().getBussinessType());
        billsExportBean.setGroupId(userInfo.getGroupId());
        billsExportBean.setSysUserId(userInfo.getSysUserId());
        billsExportBean.setSysUserName(userInfo.getSysUserName());
        rabbitmqService.sendByTopicExchange("pim.bills.export.queue",JsonUtils.writeObjectToJson(billsExportBean));
        return response.code(MSResponse.OK).message("导出需要等待，请到【下载中心】进行下载");
    }

    /**
     * OCR、FI单据导出—调用queue服务(大数据量)
     *
     * @param bussinessType
     * @param request
     * @return
     */
    public MsPimInvoiceResponse invoiceExport(Integer bussinessType, MsPimInvoiceGetPageRequest request, Long sysUserId, String sysUserName) {
        // Queues an invoice export limited to the invoices the request's orgs have permission rows
        // for; those ids and the business type are written into the request's parameter groups
        // before it is sent.
        MsPimInvoiceResponse response = new MsPimInvoiceResponse();
        List<PimPermissionEntity> permission = getPermission(request.getOrgIds());
        if (CommonUtils.isEmpty(permission)) {
            return response.code(Response.OK).message("暂无数据");
        }
        //发票Ids
        List<Long> invoiceIds = permission.stream().map(x -> x.getInvoiceId()).collect(Collectors.toList());
        //拼凑queue服务的入参
        MsPimInvoiceGetPageRequest pageRequest = getMsPimInvoiceGetPageRequest(request, invoiceIds, bussinessType);
        BillsExportBean billsExportBean = new BillsExportBean();
        //查询只传递查询条件
        billsExportBean.setInvoiceRequest(pageRequest);
        billsExportBean.setBussinessType(bussinessType);
        billsExportBean.setGroupId(request.getUserGroupId());
        billsExportBean.setSysUserId(sysUserId);
        billsExportBean.setSysUserName(sysUserName);
        rabbitmqService.sendByTopicExchange("pim.bills.export.queue",JsonUtils.writeObjectToJson(billsExportBean));
        return response.code(MSResponse.OK).message("导出需要等待，请到【下载中心】进行下载");
    }

    /**
     * consumer服务中单据导出
     *
     * @param msg
     * @throws Exception
     */

    public void handleBillsExport(String msg) throws Exception {
        // Consumer side of both export kinds. An invoice request loads invoices through the query
        // service, then their links and the live bills of the export's type. Otherwise the bill
        // request selects bills by ids or by the list filters, then their links and invoices. When
        // no primary rows are found, the user gets a failure message and no file is made.
        BillsExportBean billsExportBean = (BillsExportBean) JsonUtils.writeJsonToObject(msg, BillsExportBean.class);
        List<PimInvoiceMainEntity> invoicesExportData = new ArrayList<>();
        List<PimBillsInvoicesEntity> billsAndInvoicesRel = new ArrayList<>();
        List<PimBillsInfoEntity> billsExportData = new ArrayList<>();
        //标志当前准备导出::false-账单 true-发票
        Boolean invoiceOrBill = Boolean.FALSE;
        Long groupId = billsExportBean.getGroupId();
        Long sysUserId = billsExportBean.getSysUserId();
        String sysUserName = billsExportBean.getSysUserName();
        //excel填入
        if (null != billsExportBean.getInvoiceRequest()) {
            invoiceOrBill = Boolean.TRUE;
            //TODO FI-抵扣时间判断  根据抵扣id获取
            invoicesExportData = pimQueryService.getInvoiceExportData(billsExportBean.getInvoiceRequest());
            if (CollectionUtils.isEmpty(invoicesExportData)) {
                //由于无数据提交失败
                pimExternalService.sendUserMessage(groupId, sysUserId,sysUserName,
                        "对公导出失败，无数据",
                        "任务提交时间：" +
                                DateUtils.toDateStr(new Date(), "yyyy.MM.dd HH:mm:ss"), "");
                return;
            }
            //当前处理的发票id
            List<Long> invoiceIds = invoicesExportData.stream().map(r -> r.getId()).collect(Collectors.toList());
            //根据发票id获取关联的单据关系数据、不受权限影响
            billsAndInvoicesRel = getBillsAndInvoicesListByExport(null, invoiceIds);
            // Bill ids are de-duplicated because one bill can be linked to several of the exported
            // invoices.
            if (CollectionUtils.isNotEmpty(billsAndInvoicesRel)) {
                List<Long> billIds = billsAndInvoicesRel.stream().map(r -> r.getBillId()).distinct().collect(Collectors.toList());
                //过滤单据的具体数据 todo bug 没过滤权限
                billsExportData = getBillsByBillIds(billIds, billsExportBean.getBussinessType());
            }
        } else {
            // A message carrying neither request throws an Exception back to the consumer.
            if (null == billsExportBean.getBillRequest()) {
                throw new Exception("对公导出有误");
            }
            invoiceOrBill = Boolean.FALSE;
            PimBillsInfoExample example = new PimBillsInfoExample();
            // Without explicit ids the list filters are reused through commonDealExample, which
            // needs the stored query's userInfo and orgIds; with ids, the group and org filters
            // apply only when present.
            if (CollectionUtils.isEmpty(billsExportBean.getBillRequest().getBillIds())) {
                commonDealExample(example,billsExportBean.getBillRequest().getBillQueryParam());
            } else {
                PimBillsInfoExample.Criteria criteria = example.createCriteria().andIdIn(billsExportBean.getBillRequest().getBillIds());
                if (CommonUtils.isEdit(groupId)) {
                    criteria.andGroupIdEqualTo(groupId);
                }
                MsListBillsInfoRequest billQuery = billsExportBean.getBillRequest().getBillQueryParam();
                if (billQuery != null && billQuery.getUserInfo() != null && !CommonUtils.isEmpty(billQuery.getUserInfo().getOrgIds())) {
                    criteria.andOrgIdIn(billQuery.getUserInfo().getOrgIds());
                }
            }
            // The export is always newest first by create_time, whatever order the list screen
            // used.
            example.setOrderByClause(DESC);
            //账单数据
            billsExportData = pimBillsInfoDao.selectByExample(example);
            if (CollectionUtils.isEmpty(billsExportData)) {
                //由于无数据提交失败
                pimExternalService.sendUserMessage(groupId, sysUserId,sysUserName,
                        "对公导出失败，无数据",
                        "任务提交时间：" +
                                DateUtils.toDateStr(new Date(), "yyyy.MM.dd HH:mm:ss"), "");
                return;
            }
            List<Long> billIds = billsExportData.stream().map(r -> r.getId()).collect(Collectors.toList());
            billsAndInvoicesRel = getBillsAndInvoicesListByExport(billIds, null);
            if (CollectionUtils.isNotEmpty(billsAndInvoicesRel)) {
                // Invoices linked to the exported bills are loaded without a status filter, so
                // deleted invoices can also appear in the file.
                List<Long> invoiceIds = billsAndInvoicesRel.stream().map(r -> r.getInvoiceId()).distinct().collect(Collectors.toList());
                //批量获取发票
                PimInvoiceMainExample pimInvoiceMainExample = new PimInvoiceMainExample();
                pimInvoiceMainExample.createCriteria().andIdIn(invoiceIds);
                invoicesExportData = pimInvoiceMainDao.selectByExample(pimInvoiceMainExample);
            }
        }
        //生成excel
        billsExportExcel(invoicesExportData, billsAndInvoicesRel, billsExportData,invoiceOrBill, groupId, sysUserId, sysUserName);
    }

    /**
     * 账单Excel创建
     * @param invoicesExportData
     * @param billsAndInvoicesRel
     * @param billsExportData
     * @param invoiceOrBill
     * @param groupId
     * @param sysUserId
     * @param sysUserName
     */
    private void billsExportExcel(List<PimInvoiceMainEntity> invoicesExportData, List<PimBillsInvoicesEntity> billsAndInvoicesRel, List<PimBillsInfoEntity> billsExportData, Boolean invoiceOrBill, Long groupId,
                                  Long sysUserId, String sysUserName) {
        //excel行数据
        List<String[]> contentList = new ArrayList<>();
        //单行单据或发票对应的最多字段合并
        String[] contents;
        //所有需要导出的字段
        List<String> titleList = new ArrayList<>();
        //导出行字段的内容
        titleList.addAll(PimCommonUtil.PIM_BILLS_EXPORT_BILL_NAME_LIST);
        // Builds one Excel row per bill–invoice pair, with bill columns first and invoice columns
        // after them; billExportTitleLength is the boundary index. An unlinked bill or invoice
        // gets a row with only its own half filled. The invoice half holds this pair's occupation,
        // the invoice's remaining amount over the loaded links and the occupation tax.
        titleList.addAll(PimCommonUtil.PIM_BILLS_EXPORT_INVOICE_NAME_LIST);
        //字段字体对齐方式
        List<Integer> alignList = new ArrayList<>();
        alignList.addAll(PimCommonUtil.PIM_BILLS_EXPORT_BILL_ALIGN_LIST);
        alignList.addAll(PimCommonUtil.PIM_BILLS_EXPORT_INVOICE_ALIGN_LIST);
        //单据需要导出的字段数量
        Integer billExportTitleLength = PimCommonUtil.PIM_BILLS_EXPORT_BILL_KEY_LIST.size();
        //关系中间表
        Map<String, BigDecimal> occupationAmountMap = billsAndInvoicesRel.stream().collect(Collectors.toMap(r -> r.getInvoiceId() + "_" + r.getBillId(), r -> r.getOccupationAmount()));
        //计算出发票的占用金额
        Map<Long, List<PimBillsInvoicesEntity>> relGroupByInvoice = billsAndInvoicesRel.stream().collect(Collectors.groupingBy(r -> r.getInvoiceId()));
        // Two lookups built from the links: occupation per "invoiceId_billId" key, where
        // Collectors.toMap throws on a repeated pair, and total occupation per invoice, so links
        // of 100 and 50 on one invoice give 150. The totals cover only the links loaded for this
        // export.
        Map<Long, BigDecimal> invoiceAndOccuTotalMap = relGroupByInvoice.entrySet().stream().collect(Collectors.toMap(r -> r.getKey(), r -> r.getValue().stream().map(m -> m.getOccupationAmount()).reduce(BigDecimal.ZERO, BigDecimal::add)));
        //需要赋值的状态码集合
        Map<String, String> syscodeMap = getBillsSyscodeMap();
        // invoiceOrBill true walks invoices as the outer list; false walks bills.
        if (invoiceOrBill) {
            //发票导出
            for (int i=0; i<invoicesExportData.size(); i++) {
                // Related bills are found by scanning all links and all bills for each invoice, so
                // the work grows with invoices times links; bills that are not live or are of
                // another type are absent from billsExportData and drop out here.
                PimInvoiceMainEntity pimInvoiceMainEntity = invoicesExportData.get(i);
                //查询发票相关联的账单id
                List<Long> relBillIds = billsAndInvoicesRel.stream().filter(r -> r.getInvoiceId().equals(pimInvoiceMainEntity.getId())).map(r -> r.getBillId()).collect(Collectors.toList());
                //查询发票相关联的账单数据
                List<PimBillsInfoEntity> relBills = billsExportData.stream().filter(r -> relBillIds.contains(r.getId())).collect(Collectors.toList());
                if (CollectionUtils.isEmpty(relBills)) {
                    //该发票没有对应的单据
                    contents = new String[titleList.size()];
                    // Only the invoice half is filled, since begin is billExportTitleLength; zero
                    // occupation makes the tax column 0.00 and the remaining amount the full
                    // amountWithTax.
                    billsFillInExcel(contents, titleList, billExportTitleLength, pimInvoiceMainEntity, null, billExportTitleLength, titleList.size(),BigDecimal.ZERO,BigDecimal.ZERO,syscodeMap);
                    contentList.add(contents);
                } else {
                    PimBillsInfoEntity pimBillsInfoEntity ;
                    for (int j=0; j<relBills.size(); j++) {
                        contents = new String[titleList.size()];
                        pimBillsInfoEntity = relBills.get(j);
                        //取全部字段
                        billsFillInExcel(contents, titleList, billExportTitleLength, pimInvoiceMainEntity, pimBillsInfoEntity,0, titleList.size(),
                                occupationAmountMap.getOrDefault(pimInvoiceMainEntity.getId() + "_" + pimBillsInfoEntity.getId(), BigDecimal.ZERO),
                                invoiceAndOccuTotalMap.getOrDefault(pimInvoiceMainEntity.getId(), BigDecimal.ZERO),syscodeMap);
                        contentList.add(contents);
                    }
                }
            }
        } else {
            //单据导出
            for (int i=0; i<billsExportData.size(); i++) {
                PimBillsInfoEntity pimBillsInfoEntity = billsExportData.get(i);
                //查询单据相关联的发票id
                List<Long> relInvoiceIds = billsAndInvoicesRel.stream().filter(r -> r.getBillId().equals(pimBillsInfoEntity.getId())).map(r -> r.getInvoiceId()).collect(Collectors.toList());
                //查询单据相关联的发票数据
                List<PimInvoiceMainEntity> relInvoices = invoicesExportData.stream().filter(r -> relInvoiceIds.contains(r.getId())).collect(Collectors.toList());
                // A bill with no links gets only the bill half, indexes 0 to
                // billExportTitleLength; the null amounts are never read because the invoice
                // columns are not visited.
                if (CollectionUtils.isEmpty(relInvoiceIds)) {
                    //该单据没有对应的发票
                    contents = new String[titleList.size()];
                    billsFillInExcel(contents, titleList, billExportTitleLength, null, pimBillsInfoEntity, 0,billExportTitleLength ,null,null,syscodeMap);
                    contentList.add(contents);
                } else {
                    PimInvoiceMainEntity pimInvoiceMainEntity;
                    // One row per linked invoice id of this bill, with all columns filled.
                    for (int j=0; j<relInvoiceIds.size(); j++) {
                        contents = new String[titleList.size()];
                        pimInvoiceMainEntity = relInvoices.get(j);
                        //取全部字段
                        billsFillInExcel(contents, titleList, billExportTitleLength, pimInvoiceMainEntity, pimBillsInfoEntity, 0,titleList.size(),
                                occupationAmountMap.getOrDefault(pimInvoiceMainEntity.getId() + "_" + pimBillsInfoEntity.getId(), BigDecimal.ZERO),
                                invoiceAndOccuTotalMap.getOrDefault(pimInvoiceMainEntity.getId(), BigDecimal.ZERO),syscodeMap);
                        contentList.add(contents);
                    }
                }
            }
        }
        //创建excel
        SXSSFWorkbook workbook = ExcelUtil.
                createSXSSFWorkbookWithBillInvoice("对公台账导出信息"
                        , titleList, alignList, contentList, null, billExportTitleLength);
        //上传阿里云OSS
        UploadOssAndSendMessage(groupId, sysUserId, sysUserName, workbook);
    }

    /**
     * 上传阿里云,并且发送跟进消息
     * @param groupId
     * @param sysUserId
     * @param sysUserName
     * @param workbook
     */
    private void UploadOssAndSendMessage(Long groupId, Long sysUserId, String sysUserName, SXSSFWorkbook workbook) {
        // Writes the workbook into memory and uploads it to object storage under
        // tmp/export_files/<random UUID>/<name>_<timestamp>.xlsx. It then turns the returned key
        // into a platform download URL and messages the user with it. The UUID folder keeps
        // exports from the same minute apart. Failures are only logged, and the user then gets no
        // message.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ByteArrayInputStream bais = null;
        try {
            workbook.write(baos);
            bais = new ByteArrayInputStream(baos.toByteArray());
            String name = "对公台账信息导出";
            String fileName = String.format(name + "_%s.%s", DateUtils.toDateStr(new Date(), "yyyy年MM月dd日HH时mm分"), "xlsx");
            String fileOssKey = String.format("tmp/export_files/%s/%s", UUID.randomUUID().toString(), fileName);
            fileOssKey = ossUtil.uploadFileByInputStream(fileOssKey, bais, Module.PURCHASER, true);
            logger.info("对公导出处理--保存至阿里云成功，ossKey[{}]", fileOssKey);
            String downloadUrl = ossUtil.fileKeyToDownloadUrlViaPlatform(fileOssKey);
            logger.info("对公导出处理--下载地址，downloadUrl[{}]", downloadUrl);
            pimExternalService.sendUserMessage(groupId, sysUserId, sysUserName,
                    name,
                    fileName, downloadUrl);
        } catch (IOException e) {
            logger.error("对公导出处理--上传OSS异常", e);
        } catch (Exception e) {
            logger.error("对公导出处理--上传OSS异常!", e);
        } finally {
            try {
                if (baos != null) {
                    baos.close();
                }
                if (bais != null) {
                    bais.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置账单excel行的内容
     * @param contents
     * @param titleList
     * @param billExportTitleLength
     * @param pimInvoiceMainEntity
     * @param pimBillsInfoEntity
     * @param begin
     * @param end
     * @param occupationAmount
     * @param occupationAmountTotal
     * @param syscodeMap
     */
    private void billsFillInExcel(String[] contents, List<String> titleList, Integer billExportTitleLength, PimInvoiceMainEntity pimInvoiceMainEntity, PimBillsInfoEntity pimBillsInfoEntity,Integer begin,Integer end, BigDecimal occupationAmount, BigDecimal occupationAmountTotal, Map<String, String> syscodeMap) {
        //需要字典表转换
        List<String> syscodeKeyList = PimCommonUtil.PIM_BILLS_EXPORT_SYSCODE_KEY_LIST;
        // Fills contents from begin up to end by column index. Indexes below billExportTitleLength
        // read bill properties named in PIM_BILLS_EXPORT_BILL_KEY_LIST. The rest read invoice
        // properties at index minus that length, or computed values for occupationAmount,
        // leftAmount and occupationTaxAmount. With 10 bill columns, index 12 reads the third
        // invoice key.
        for (int m=begin; m<end; m++) {
            if (m < billExportTitleLength) {
                String title = PimCommonUtil.PIM_BILLS_EXPORT_BILL_KEY_LIST.get(m);
                if ("createTime".equals(title)) {
                    // createTime is formatted with DateUtils.toDateStr10; other bill fields come
                    // back as strings from PimBeanUtil.getObjectValue by property name.
                    contents[m] = DateUtils.toDateStr10(pimBillsInfoEntity.getCreateTime());
                } else {
                    contents[m] = PimBeanUtil.getObjectValue(pimBillsInfoEntity, title);
                }
                // Dictionary translation: fields listed in PIM_BILLS_EXPORT_SYSCODE_KEY_LIST are
                // looked up as "field_value" in syscodeMap, and values without an entry stay raw.
                if (syscodeKeyList.contains(title)) {
                    contents[m] = syscodeMap.getOrDefault(title+ "_" + contents[m],contents[m]);
                }
            } else {
                String title = PimCommonUtil.PIM_BILLS_EXPORT_INVOICE_KEY_LIST.get(m - billExportTitleLength);
                if ("occupationAmount".equals(title)) {
                    // leftAmount is amountWithTax minus the invoice's total occupation in this
                    // export, with no floor, so an over-occupied invoice shows a negative value.
                    contents[m] = String.valueOf(occupationAmount);
                } else if ("leftAmount".equals(title)) {
                    //计算发票剩余占用(发票相关单据合计占用金额)
                    contents[m] = String.valueOf(pimInvoiceMainEntity.getAmountWithTax().subtract(occupationAmountTotal));
                } else if ("occupationTaxAmount".equals(title)) {
                    //占用税额
                    BigDecimal divide = occupationAmount.divide(InvoiceUtil.getTaxRate(pimInvoiceMainEntity.getTaxRate()).add(BigDecimal.ONE), 2, BigDecimal.ROUND_HALF_UP);
                    contents[m] = occupationAmount.subtract(divide).toPlainString();
                } else {
                    contents[m] = PimBeanUtil.getObjectValue(pimInvoiceMainEntity, title);
                }
                //翻字典表的字段
                if (syscodeKeyList.contains(title)) {
                    contents[m] = syscodeMap.getOrDefault(title+ "_" + contents[m],contents[m]);
                }
                // The drawing date is converted after translation: the text is parsed with
                // DateUtils.toDate8 and rewritten with toDateStr10.
                if ("paperDrewDate".equals(title)) {
                    //开票日期格式转换
                    contents[m] = DateUtils.toDateStr10(DateUtils.toDate8(contents[m]));
                }
            }
        }
    }

    /**
     * 获取字典
     * @return
     */
    private Map<String, String> getBillsSyscodeMap() {
        //translate code
        PimInvoiceCustomDictExample pimInvoiceCustomDictExample = new PimInvoiceCustomDictExample();
        // Builds the translation table in two queries. Dictionary rows map each status-code key to
        // its camelCase field name, then syscode rows under those keys give code-to-name pairs. A
        // field fieldA with code "1" named N yields key "fieldA_1" mapped to N. Both toMap calls
        // throw IllegalStateException on duplicate keys.
        pimInvoiceCustomDictExample.createCriteria().andFieldCamelCaseIn(PimCommonUtil.PIM_BILLS_EXPORT_SYSCODE_KEY_LIST);
        //syscodeKey->翻译之前的字段
        List<PimInvoiceCustomDictEntity> pimInvoiceCustomDictEntities = pimInvoiceCustomDictDao.selectByExample(pimInvoiceCustomDictExample);
        Map<String, String> codeKeyCamelCaseMap = pimInvoiceCustomDictEntities.stream().collect(Collectors.toMap(r -> r.getFieldSatusCodeKey(), r -> r.getFieldCamelCase()));
        PimInvoiceSyscodeExample pimInvoiceSyscodeExample = new PimInvoiceSyscodeExample();
        //翻译code
        pimInvoiceSyscodeExample.createCriteria().andSysIdIn(pimInvoiceCustomDictEntities.stream().map(r->r.getFieldSatusCodeKey()).collect(Collectors.toList()));
        List<PimInvoiceSyscodeEntity> pimInvoiceSyscodeEntities = pimInvoiceSyscodeDao.selectByExample(pimInvoiceSyscodeExample);
        //key:syscodeKey + value.syscode  --> value.sysName
        Map<String, String> syscodeMap = pimInvoiceSyscodeEntities.stream().collect(Collectors.toMap(r -> codeKeyCamelCaseMap.get(r.getSysId()) + "_" + r.getSysCode(), r -> r.getSysName()));
        return syscodeMap;
    }

    /**
     * 导出需要查询发票和单据相关数据去掉快照
     */
    private List<PimBillsInvoicesEntity> getBillsAndInvoicesListByExport(List<Long> billIds, List<Long> invoiceIds) {
        // A null or empty id list drops its filter; with both dropped, the whole link table is
        // read.
        PimBillsInvoicesExample example = new PimBillsInvoicesExample();
        PimBillsInvoicesExample.Criteria criteria = example.or();
        if (CollectionUtils.isNotEmpty(billIds)) {
            criteria.andBillIdIn(billIds);
        }
        if (CollectionUtils.isNotEmpty(invoiceIds)) {
            criteria.andInvoiceIdIn(invoiceIds);
        }
        return pimBillsInvoicesDao.selectByExample(example);
    }


    /**
     * 根据单据和发票汇总发票上单据号
     * @param billId
     * @param invoiceId
     * @param isMatch
     */
    public void recalculateInvoiceBillNo(Long billId, Long invoiceId, int isMatch) {
        //单据号汇总，合并
        String billNo = Optional.ofNullable(pimBillsInfoDao.selectByPrimaryKey(billId)).map(p->p.getBillNo()).orElse("");
        // Keeps the invoice's bussinessNo, a comma-joined list of bill numbers, in step with its
        // links; a missing bill or invoice row reads as an empty string.
        String invoiceBillNo = Optional.ofNullable(pimInvoiceMainDao.selectByPrimaryKey(invoiceId)).map(p->p.getBussinessNo()).orElse("");
        String bussinessNo=invoiceBillNo;
        //删除逻辑
        if (isMatch == 0) {
            // isMatch 0 removes every element equal to the bill number, so "A,B,C" without B
            // becomes "A,C"; this runs only when PimCommonTools.strIsContains reports a hit. Any
            // other isMatch value appends through PimCommonTools.checkStrJoin.
            if (PimCommonTools.strIsContains(invoiceBillNo, billNo)) {
                String[] listValues = invoiceBillNo.split(",");
                List<String> filterList = Arrays.stream(listValues).filter(x -> !x.equals(billNo)).collect(Collectors.toList());
                bussinessNo = String.join(",", filterList);
            }
        } else {
            //追加逻辑
            bussinessNo = PimCommonTools.checkStrJoin(invoiceBillNo, billNo);
        }
        //修改发票的单据号
        PimInvoiceMainEntity invoiceEntity = new PimInvoiceMainEntity();
        // The update writes only bussinessNo and updateTime for this invoice id, and it runs even
        // when the list did not change.
        invoiceEntity.setId(invoiceId);
        invoiceEntity.setUpdateTime(new Date());
        invoiceEntity.setBussinessNo(bussinessNo);
        pimInvoiceMainDao.updateByPrimaryKeySelective(invoiceEntity);
    }
}
