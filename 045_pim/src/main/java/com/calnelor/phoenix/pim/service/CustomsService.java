/*
 * Queries, exports and imports two kinds of customs records: declarations (报关单) and payment books
 * (缴款书). Each has a main table and an item table whose rows point to a main row's ID. The paged
 * queries and exports filter main rows through getCustomsData or getCoveringWarrantData, then load
 * every matching item in a single IN query. The imports take a raw response map, unescape and
 * parse its XML, and upsert main rows keyed by tax bill number or customs code. Before writing,
 * they fill group, company and org IDs from company lookups, and they insert items only for newly
 * created main rows.
 */
package com.calnelor.phoenix.pim.service;

import com.google.common.collect.Maps;
import com.calnelor.phoenix.generator.IDGenerator;
import com.calnelor.phoenix.pim.bean.CoveringWarrantParamBean;
import com.calnelor.phoenix.pim.bean.CustomsParamBean;
import com.calnelor.phoenix.pim.bean.GetCustomsPaymentResponse;
import com.calnelor.phoenix.pim.bean.GetExportBillResponse;
import com.calnelor.phoenix.pim.bean.PimCompanyModel;
import com.calnelor.phoenix.pim.bean.PimOrgModel;
import com.calnelor.phoenix.pim.client.model.MsCustomsPageRequest;
import com.calnelor.phoenix.pim.client.model.MsListCoveringWarrantMain;
import com.calnelor.phoenix.pim.client.model.MsListCoveringWarrantModel;
import com.calnelor.phoenix.pim.client.model.MsListCustomsMain;
import com.calnelor.phoenix.pim.client.model.MsListCustomsModel;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceCoveringWarrantPageRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceCoveringWarrantPageResponse;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceCustomsPageRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceCustomsPageResponse;
import com.calnelor.phoenix.pim.client.utils.PimBeanUtil;
import com.calnelor.phoenix.pim.common.CustomsSettings;
import com.calnelor.phoenix.pim.common.MessageTools;
import com.calnelor.phoenix.pim.common.PimConstants;
import com.calnelor.phoenix.pim.common.enums.CoveringWarrantAuditStatusEnum;
import com.calnelor.phoenix.pim.common.enums.PimChargeUpStatusEnum;
import com.calnelor.phoenix.pim.common.mapstuct.CustomsMapper;
import com.calnelor.phoenix.pim.common.util.PimCommonUtil;
import com.calnelor.phoenix.pim.common.util.PimExcelUtil;
import com.calnelor.phoenix.pim.config.PimSettings;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceCoveringWarrantDao;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceCoveringWarrantItemDao;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceCustomsDao;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceCustomsItemDao;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceCoveringWarrantEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceCoveringWarrantExample;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceCoveringWarrantItemEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceCoveringWarrantItemExample;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceCustomsEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceCustomsExample;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceCustomsItemEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceCustomsItemExample;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceDownloadEntity;
import com.calnelor.phoenix.tools.util.NullableUtil;
import com.calnelor.purchaser.common.utils.JsonUtils;
import com.calnelor.xplatframework.apimodel.UserInfo;
import com.calnelor.xplatframework.exception.ResultCode;
import com.calnelor.xplatframework.model.Response;
import com.calnelor.xplatframework.service.BaseService;
import com.calnelor.xplatframework.spring.domain.UserInfoHolder;
import com.calnelor.xplatframework.v2.common.utils.XmlUtil;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Spring service bean whose only instance state is its injected collaborators. The static subject
 * list is shared read-only.
 */
@Service
public class CustomsService extends BaseService {

    private static final Logger log = LoggerFactory.getLogger(CustomsService.class);
    @Autowired
    PimInvoiceCoveringWarrantDao pimInvoiceCoveringWarrantDao;
    @Autowired
    PimInvoiceCustomsDao pimInvoiceCustomsDao;
    @Autowired
    PimInvoiceCoveringWarrantItemDao pimInvoiceCoveringWarrantItemDao;
    @Autowired
    PimInvoiceCustomsItemDao pimInvoiceCustomsItemDao;
    @Autowired
    PimCommonService pimCommonService;
    /**
     * Supplies getMaxCustomExportNum, the row limit that checkCustomsExportCount enforces on both
     * main and item exports.
     */
    @Autowired
    PimSettings pimSettings;
    /**
     * Each main or item entity that the imports build takes a fresh ID from here. On an update the
     * fresh ID is replaced by the existing row's ID, so that number is used up without being
     * stored.
     */
    @Autowired
    IDGenerator idGenerator;
    @Autowired
    PimExternalService pimExternalService;
    /**
     * Provides the group ID that executeCustomsOrg uses to look up a declaration's consignee
     * company by name.
     */
    @Autowired
    CustomsSettings customsSettings;
    /**
     * Written only by executeCoveringWarrantOrg, which installs a user with group ID 0 before it
     * calls the external company lookup.
     */
    @Autowired
    UserInfoHolder<UserInfo> userInfoHolder;
    @Autowired
    CustomsMapper customsMapper;
    /**
     * Uploads a finished export workbook, and its boolean result becomes the result of
     * handleDownloadCustomPageExport.
     */
    @Autowired
    MessageTools messageTools;

    /**
     * 获取缴款书分页数据
     * @param request
     * @return
     */
    public MsPimInvoiceCoveringWarrantPageResponse getPimInvoiceCoveringWarrantPage(MsPimInvoiceCoveringWarrantPageRequest request) {
        // Each validation failure returns early with a code and message and no result, so no query
        // runs for a bad page number, null criteria or empty org list.
        log.info("获取缴款书分页数据入参, {}", request);
        MsPimInvoiceCoveringWarrantPageResponse response = new MsPimInvoiceCoveringWarrantPageResponse();
        if (request.getCurrentPage() < 1) {
            return response.code(ResultCode.PARAM_IS_INVALID.code()).message("当前页码不能小于1");
        }
        if (null == request.getCoveringWarrantCriteria()) {
            return response.code(ResultCode.PARAM_IS_BLANK.code()).message("筛选条件配置项不能为null");
        }
        if (CollectionUtils.isEmpty(request.getOrgIds())) {
            return response.code(ResultCode.PARAM_IS_BLANK.code()).message("组织权限为空");
        }
        PimInvoiceCoveringWarrantExample warrantExample = new PimInvoiceCoveringWarrantExample();
        CoveringWarrantParamBean coveringWarrantParamBean = customsMapper.toWarrantParam(request.getCoveringWarrantCriteria());
        // Fills warrantExample with the criteria. orgIds was checked as non-empty above, so this
        // page only ever shows rows of those orgs.
        getCoveringWarrantData(warrantExample, coveringWarrantParamBean, request.getOrgIds());
        //计算开始条目数
        int startNum = (request.getCurrentPage() - 1) * request.getPageSize();
        // The offset is (currentPage - 1) * pageSize. For example, page 3 with size 20 gives
        // offset 40 and limit 20, which is rows 41 to 60.
        warrantExample.setLimit(request.getPageSize());
        warrantExample.setOffset(startNum);
        // Newest updates come first, so the same row can move to another page between requests if
        // it is modified.
        warrantExample.setOrderByClause("update_time DESC");
        MsListCoveringWarrantModel msListCoveringWarrantModel = new MsListCoveringWarrantModel();
        try {
            // Items are loaded only for the rows on this page, through getWarrantItem. The total
            // comes from a second count with the same example.
            List<PimInvoiceCoveringWarrantEntity> warrantEntities = pimInvoiceCoveringWarrantDao.selectByExample(warrantExample);
            msListCoveringWarrantModel.setListCoveringWarrantMain(getWarrantItem(warrantEntities));
            Long total = pimInvoiceCoveringWarrantDao.countByExample(warrantExample);
            msListCoveringWarrantModel.setTotal(total.intValue());
            response.code(Response.OK).message("查询成功").result(msListCoveringWarrantModel);
        } catch (Exception e) {
            // Any failure in the query, item loading or mapping gives an inner-invoke error code
            // and leaves the result unset.
            log.error("getPimInvoiceCoveringWarrantPage出现异常{}", e.toString());
            response.code(ResultCode.INTERFACE_INNER_INVOKE_ERROR.code()).message(ResultCode.INTERFACE_INNER_INVOKE_ERROR.message());
        }
        return response;
    }

    /**
     * Avoids one query per main row: it collects the page's IDs, runs one IN query on coveringId
     * and groups the items by that ID. A main row with no items has no key in the map.
     */
    private List<MsListCoveringWarrantMain> getWarrantItem(List<PimInvoiceCoveringWarrantEntity> warrantEntities) {
        Map<Long, List<PimInvoiceCoveringWarrantItemEntity>> warrantItemMap = new HashMap<>();
        // An empty page skips the query, because an IN clause with no values cannot be built. The
        // mapper then gets an empty map.
        if (CollectionUtils.isNotEmpty(warrantEntities)) {
            PimInvoiceCoveringWarrantItemExample example = new PimInvoiceCoveringWarrantItemExample();
            example.createCriteria().andCoveringIdIn(warrantEntities.stream().map(r -> r.getId()).collect(Collectors.toList()));
            warrantItemMap = pimInvoiceCoveringWarrantItemDao.selectByExample(example).stream().collect(Collectors.groupingBy(r->r.getCoveringId()));
        }
        return customsMapper.toWarrantResultList(warrantEntities, warrantItemMap);
    }

    /**
     * 获取报关单分页数据
     * @param request
     * @return
     */
    public MsPimInvoiceCustomsPageResponse getPimInvoiceCustomsPage(MsPimInvoiceCustomsPageRequest request) {
        // Same flow as the warrant page, except that the customs criteria are not null-checked
        // here and go straight to the mapper.
        log.info("获取报关单页面数据，入参{}", request);
        MsPimInvoiceCustomsPageResponse response = new MsPimInvoiceCustomsPageResponse();
        if (request.getCurrentPage() < 1) {
            return response.code(ResultCode.PARAM_IS_INVALID.code()).message("当前页码不能小于1");
        }
        if (CollectionUtils.isEmpty(request.getOrgIds())) {
            return response.code(ResultCode.PARAM_IS_BLANK.code()).message("组织权限为空");
        }
        PimInvoiceCustomsExample customsExample = new PimInvoiceCustomsExample();
        CustomsParamBean customsParamBean = customsMapper.toCustomsParam(request.getCustomsCriteria());
        // A non-numeric min or max amount in the criteria makes getCustomsData throw
        // NumberFormatException before the try block is reached.
        getCustomsData(customsExample, customsParamBean, request.getOrgIds());
        //计算开始条目数
        int startNum = (request.getCurrentPage() - 1) * request.getPageSize();
        // Offset arithmetic is the same as the warrant page: page 2 with size 50 gives offset 50
        // and limit 50.
        customsExample.setLimit(request.getPageSize());
        customsExample.setOffset(startNum);
        customsExample.setOrderByClause("update_time DESC");
        try{
            List<PimInvoiceCustomsEntity> customsEntities = pimInvoiceCustomsDao.selectByExample(customsExample);
            MsListCustomsModel msListCustomsModel = new MsListCustomsModel();
            msListCustomsModel.setListCustomsMain(getCustomsItem(customsEntities));
            Long total = pimInvoiceCustomsDao.countByExample(customsExample);
            msListCustomsModel.setTotal(total.intValue());
            response.code(Response.OK).message("查询成功").result(msListCustomsModel);
        } catch (Exception e) {
            // On an exception only a log line is written. The response goes back as constructed,
            // without the code, message or result set in the try.
            log.error("getPimInvoiceCustomsPage出现异常{}", e.toString());
        }
        return response;
    }

    /**
     * Batches item loading the same way as getWarrantItem, grouping by customsId. An empty or null
     * page list skips the query.
     */
    private List<MsListCustomsMain> getCustomsItem(List<PimInvoiceCustomsEntity> customsEntities) {
        Map<Long, List<PimInvoiceCustomsItemEntity>> customsItemMap = new HashMap<>();
        if (CollectionUtils.isNotEmpty(customsEntities)) {
            PimInvoiceCustomsItemExample example = new PimInvoiceCustomsItemExample();
            example.createCriteria().andCustomsIdIn(customsEntities.stream().map(r->r.getId()).collect(Collectors.toList()));
            customsItemMap = pimInvoiceCustomsItemDao.selectByExample(example).stream().collect(Collectors.groupingBy(r->r.getCustomsId()));
        }
        return customsMapper.toCustomsResultList(customsEntities, customsItemMap);
    }

    /**
     * 自定义导出-报关单、缴款书导出
     * @param downloadEntity
     * @param request
     * @return
     */
    public boolean handleDownloadCustomPageExport(PimInvoiceDownloadEntity downloadEntity, MsCustomsPageRequest request) {
        // Type 4 exports declarations, type 5 exports payment books. Each path loads main rows,
        // checks the count, loads all their items, checks that count, and then writes one workbook
        // with two sheets.
        if (request.getDownloadType() == 4) {   //导出报关单、明细
            PimInvoiceCustomsExample customsExample = new PimInvoiceCustomsExample();
            CustomsParamBean customsParamBean = customsMapper.toCustomsParam(request);
            // orgIds is not checked here. If it is empty, getCustomsData adds no org filter and
            // the export covers every org that matches the other criteria.
            getCustomsData(customsExample, customsParamBean, request.getOrgIds());
            // Ascending ID order keeps the exported main rows in a stable order. The item query
            // below has no order clause.
            customsExample.setOrderByClause(" id asc,create_time asc");
            List<PimInvoiceCustomsEntity> customsEntities = pimInvoiceCustomsDao.selectByExample(customsExample);
            // Checked before items are loaded, so an empty result never reaches the IN query,
            // which could not be built from an empty ID list.
            if (checkCustomsExportCount(customsEntities.size(), "报关单", downloadEntity)) {   //校验导出数量
                return false;
            }
            PimInvoiceCustomsItemExample customsItemExample = new PimInvoiceCustomsItemExample();
            //获取明细数据
            customsItemExample.createCriteria().andCustomsIdIn(customsEntities.stream().map(r -> r.getId()).distinct().collect(Collectors.toList()));
            // The distinct IDs come from the main rows exported above. The item count is then
            // checked on its own against the same limit.
            List<PimInvoiceCustomsItemEntity> customsItemEntities = pimInvoiceCustomsItemDao.selectByExample(customsItemExample);
            if (checkCustomsExportCount(customsItemEntities.size(), "报关单明细", downloadEntity)) { //校验明细导出数量
                return false;
            }
            // Both sheets go into this one workbook, so the main rows and their items are uploaded
            // as a single file.
            SXSSFWorkbook workbook = new SXSSFWorkbook();
            addCustomsDownload(workbook, customsEntities, "报关单", PimCommonUtil.CUSTOM_PAGE_EXPORT_KEY_LIST,  PimCommonUtil.CUSTOM_PAGE_EXPORT_NAME_LIST, PimCommonUtil.CUSTOM_PAGE_EXPORT_ALIGN_LIST);
            addCustomsDownload(workbook, customsItemEntities, "报关单明细", PimCommonUtil.CUSTOM_PAGE_EXPORT_ITEM_KEY_LIST,  PimCommonUtil.CUSTOM_PAGE_EXPORT_ITEM_NAME_LIST, PimCommonUtil.CUSTOM_PAGE_EXPORT_ITEM_ALIGN_LIST);

            return messageTools.uploadOssWithDownloadType(request.getDownloadType(), downloadEntity,workbook);

        } else if (request.getDownloadType() == 5) { //导出缴款书、明细
            PimInvoiceCoveringWarrantExample warrantExample = new PimInvoiceCoveringWarrantExample();
            // The payment-subject filter always applies here. Without chosen subjects it falls
            // back to allPayeeSubject.
            getCoveringWarrantData(warrantExample, customsMapper.toWarrantParam(request), request.getOrgIds());    //获取缴款书表主表数据
            warrantExample.setOrderByClause(" id asc,create_time asc");
            // Main rows are ordered by ascending ID. Their count is checked before any item query
            // runs.
            List<PimInvoiceCoveringWarrantEntity> warrantEntities = pimInvoiceCoveringWarrantDao.selectByExample(warrantExample);
            if (checkCustomsExportCount(warrantEntities.size(), "缴款书", downloadEntity)) {   //校验导出数量
                return false;
            }

            PimInvoiceCoveringWarrantItemExample warrantItemExample = new PimInvoiceCoveringWarrantItemExample();
            //获取明细数据
            warrantItemExample.createCriteria().andCoveringIdIn(warrantEntities.stream().map(r -> r.getId()).distinct().collect(Collectors.toList()));
            List<PimInvoiceCoveringWarrantItemEntity> warrantItemEntities = pimInvoiceCoveringWarrantItemDao.selectByExample(warrantItemExample);
            if (checkCustomsExportCount(warrantItemEntities.size(), "缴款书明细", downloadEntity)) { //校验明细导出数量
                return false;
            }
            SXSSFWorkbook workbook = new SXSSFWorkbook();
            addCustomsDownload(workbook, warrantEntities, "缴款书", PimCommonUtil.COVERING_WARRANT_EXPORT_KEY_LIST, PimCommonUtil.COVERING_WARRANT_EXPORT_NAME_LIST, PimCommonUtil.COVERING_WARRANT_EXPORT_ALIGN_LIST);
            addCustomsDownload(workbook, warrantItemEntities, "缴款书明细", PimCommonUtil.COVERING_WARRANT_EXPORT_ITEM_KEY_LIST, PimCommonUtil.COVERING_WARRANT_EXPORT_ITEM_NAME_LIST, PimCommonUtil.COVERING_WARRANT_EXPORT_ITEM_ALIGN_LIST);
            // The upload result is what tells the caller whether the export succeeded.
            return messageTools.uploadOssWithDownloadType(request.getDownloadType(), downloadEntity,workbook);
        }
        // Any download type other than 4 or 5 returns false, and no notification is sent.
        return false;
    }

    /**
     * Returns true when the export must stop, after it has already sent the failure notice. The
     * caller only needs to return false.
     */
    public boolean checkCustomsExportCount(Integer count, String msg, PimInvoiceDownloadEntity downloadEntity) {
        // Compares as Long. For example, with a configured maximum of 10000, a count of 10001
        // sends the "may not exceed 10000 rows" notice and returns true, while a count of 10000
        // passes.
        if (Long.valueOf(count).compareTo(Long.valueOf(pimSettings.getMaxCustomExportNum())) > 0) { //大于配置的最大导出数
            log.info("自定义导出处理--{}导出总数{}大于设定的最大数{}", msg, count, Long.valueOf(pimSettings.getMaxCustomExportNum()));
            pimCommonService.downloadNotify(downloadEntity, 2, "", "导出" +msg+ "数量不可超过" + pimSettings.getMaxCustomExportNum() + "行，请调整", "");
            return true;
        } else if (count == 0) {
            // An empty result also stops the export with its own notice, so no empty workbook is
            // uploaded.
            log.info("自定义导出处理--{}导出总数{}=0", msg, count);
            pimCommonService.downloadNotify(downloadEntity, 2, "", "导出" +msg+ "数量为0", "");
            return true;
        }
        return false;
    }

    /**
     * 根据条件构建报关单example
     * @param pimInvoiceCustomsExample
     * @param customsParamBean
     * @param orgIds
     */
    private void getCustomsData(PimInvoiceCustomsExample pimInvoiceCustomsExample, CustomsParamBean customsParamBean, List<Long> orgIds) {
        // All conditions are joined with AND in one criteria group. Empty strings and empty lists
        // add no condition, so a fully blank bean matches every row.
        PimInvoiceCustomsExample.Criteria criteria = pimInvoiceCustomsExample.createCriteria();
        if (CollectionUtils.isNotEmpty(customsParamBean.getIds())) {
            criteria.andIdIn(customsParamBean.getIds());
        }
        // An empty org list means no org restriction. The page query rejects that case earlier,
        // but the export path does not.
        if (CollectionUtils.isNotEmpty(orgIds)) {
            criteria.andOrgIdIn(orgIds);
        }
        //合同编号
        if (StringUtils.isNotEmpty(customsParamBean.getContractNo())) {
            criteria.andContractNoEqualTo(customsParamBean.getContractNo());
        }
        if (StringUtils.isNotEmpty(customsParamBean.getCustomsCode())) {
            criteria.andCustomsCodeEqualTo(customsParamBean.getCustomsCode());
        }
        //最小报关单日期
        if (StringUtils.isNotEmpty(customsParamBean.getMinDeclareDate())) {
            // Dates are compared as strings, so the bounds must use the same format as the stored
            // declare date to order correctly.
            criteria.andDeclareDateGreaterThanOrEqualTo(customsParamBean.getMinDeclareDate());
        }
        //最大报关单日期
        if (StringUtils.isNotEmpty(customsParamBean.getMaxDeclareDate())) {
            criteria.andDeclareDateLessThanOrEqualTo(customsParamBean.getMaxDeclareDate());
        }
        //最小总额
        if (StringUtils.isNotEmpty(customsParamBean.getMinTotalAmount())) {
            // Parsed with new BigDecimal, so text such as "1,000" throws NumberFormatException.
            // The bound applies to totalAmount, which calculationExportBillCost sets from the fee
            // sum.
            criteria.andTotalAmountGreaterThanOrEqualTo(new BigDecimal(customsParamBean.getMinTotalAmount()));
        }
        //最大总额
        if (StringUtils.isNotEmpty(customsParamBean.getMaxTotalAmount())) {
            criteria.andTotalAmountLessThanOrEqualTo(new BigDecimal(customsParamBean.getMaxTotalAmount()));
        }
        //运单号
        if (StringUtils.isNotEmpty(customsParamBean.getDeliveryNo())) {
            criteria.andDeliveryNoEqualTo(customsParamBean.getDeliveryNo());
        }
        //出口口岸
        if (StringUtils.isNotEmpty(customsParamBean.getExportPort())) {
            criteria.andExportPortEqualTo(customsParamBean.getExportPort());
        }
        //境外客户
        if (StringUtils.isNotEmpty(customsParamBean.getSendName())) {
            criteria.andSendNameEqualTo(customsParamBean.getSendName());
        }
    }
    //缴款书所有科目
    private static List<String> allPayeeSubject = Arrays.asList("进口关税", "进口消费税", "进口增值税", "特殊关税");

    /**
     * 根据条件构建缴款书example
     * @param pimInvoiceCoveringWarrantExample
     * @param coveringWarrantParamBean
     * @param orgIds
     */
    private void getCoveringWarrantData(PimInvoiceCoveringWarrantExample pimInvoiceCoveringWarrantExample, CoveringWarrantParamBean coveringWarrantParamBean, List<Long> orgIds) {
        // Same AND-combination rules as getCustomsData. The one difference is the payee subject,
        // which is always restricted.
        PimInvoiceCoveringWarrantExample.Criteria criteria = pimInvoiceCoveringWarrantExample.createCriteria();
        if (CollectionUtils.isNotEmpty(coveringWarrantParamBean.getIds())) {
            criteria.andIdIn(coveringWarrantParamBean.getIds());
        }
        if (CollectionUtils.isNotEmpty(orgIds)) {
            criteria.andOrgIdIn(orgIds);
        }
        //缴款科目
        if (CollectionUtils.isEmpty(coveringWarrantParamBean.getPayeeSubject())) {
            // When no subject is chosen, the query still limits rows to the four subjects in
            // allPayeeSubject. A stored row with any other subject is therefore never listed or
            // exported.
            criteria.andPayeeSubjectIn(allPayeeSubject);
        } else {
            criteria.andPayeeSubjectIn(coveringWarrantParamBean.getPayeeSubject());
        }
        //合同号
        if (StringUtils.isNotEmpty(coveringWarrantParamBean.getContractNo())) {
            criteria.andContractNoEqualTo(coveringWarrantParamBean.getContractNo());
        }
        //境外客户
        if (StringUtils.isNotEmpty(coveringWarrantParamBean.getCustomName())) {
            criteria.andCustomNameEqualTo(coveringWarrantParamBean.getCustomName());
        }
        //缴款人名称
        if (StringUtils.isNotEmpty(coveringWarrantParamBean.getPayerName())) {
            criteria.andPayerNameEqualTo(coveringWarrantParamBean.getPayerName());
        }
        //开具日期
        if (StringUtils.isNotEmpty(coveringWarrantParamBean.getIssuingDate())) {
            // An exact string match. It only hits when the value uses the format that
            // transformPaymentBookData stores.
            criteria.andIssuingDateEqualTo(coveringWarrantParamBean.getIssuingDate());
        }
        //最小税金合计
        if (StringUtils.isNotEmpty(coveringWarrantParamBean.getMinTaxAmount())) {
            criteria.andTotalAmountGreaterThanOrEqualTo(new BigDecimal(coveringWarrantParamBean.getMinTaxAmount()));
        }
        //最大税金合计
        if (StringUtils.isNotEmpty(coveringWarrantParamBean.getMaxTaxAmount())) {
            criteria.andTotalAmountLessThanOrEqualTo(new BigDecimal(coveringWarrantParamBean.getMaxTaxAmount()));
        }
        //税单号
        if (StringUtils.isNotEmpty(coveringWarrantParamBean.getTaxBillNo())) {
            criteria.andTaxBillNoEqualTo(coveringWarrantParamBean.getTaxBillNo());
        }
        //提/装货单号
        if (StringUtils.isNotEmpty(coveringWarrantParamBean.getPickLoadCode())) {
            criteria.andPickLoadCodeEqualTo(coveringWarrantParamBean.getPickLoadCode());
        }
        //审核状态
        if (null != coveringWarrantParamBean.getAuditStatus()) {
            // The status filters check only for null, so a status value of 0 is still applied as a
            // condition.
            criteria.andAuditStatusEqualTo(coveringWarrantParamBean.getAuditStatus());
        }
        //生单状态
        if (null != coveringWarrantParamBean.getChargeUpStatus()) {
            criteria.andChargeUpStatusEqualTo(coveringWarrantParamBean.getChargeUpStatus());
        }
    }

    /**
     * Turns each entity into a String array with one cell per entry of fields, read by property
     * name through PimBeanUtil, in the same order as fields. It then adds a sheet to the given
     * workbook. fields, fieldsName and fieldsAlign are used as parallel lists.
     */
    private SXSSFWorkbook addCustomsDownload(SXSSFWorkbook workbook, List list, String sheetName, List<String> fields, List<String> fieldsName, List<Integer> fieldsAlign) {
        List<String[]> contentList =(List<String[]>)list.stream()
                .map(element -> fields.stream()
                        .map(r -> {
                            String value = PimBeanUtil.getObjectValue(element, r);
                            // The two status fields hold numeric codes and are replaced by their
                            // enum messages. A value that Integer.parseInt rejects throws, and the
                            // whole export fails.
                            if (r.equals("auditStatus")) {
                                value = CoveringWarrantAuditStatusEnum.getMsgByCode(Integer.parseInt(value));
                            } else if (r.equals("chargeUpStatus")) {
                                value = PimChargeUpStatusEnum.getMsgByCode(Integer.parseInt(value));
                            }
                            return value;
                        }).collect(Collectors.toList()).toArray(new String[fields.size()]))
                .collect(Collectors.toList());
        // Appends a sheet named sheetName to the shared workbook and returns it. The caller
        // ignores the returned value because both calls add to the same instance.
        return PimExcelUtil.createSXSSFWorkbook(sheetName, fieldsName, fieldsAlign, contentList, workbook);
    }

    public void buildCoveringWarrant(Map customsPaymentBook, String requestDate, String platformNo) {
        Object code =  customsPaymentBook.get("code");
        String origResultJson = (String) customsPaymentBook.get("result");
        // Proceeds only when code is present and parses to 200 and result is non-blank. Anything
        // else returns without touching the database.
        if (!(code!=null && Integer.parseInt(String.valueOf(code))==200) || StringUtils.isBlank(origResultJson)){
            log.info("海关出口缴款书当天数据为空:{},或者拉取数据失败:{}",origResultJson,code);
            return;
        }

        // The result string carries Java escape sequences. It is unescaped before the XML is
        // mapped onto GetCustomsPaymentResponse.
        String resultJson = StringEscapeUtils.unescapeJava(origResultJson);
        GetCustomsPaymentResponse ret = XmlUtil.xmlToBean(resultJson, GetCustomsPaymentResponse.class);
        // Only the first Result element is read. An empty result list throws here, outside the
        // per-row catch, so the whole call fails.
        GetCustomsPaymentResponse.Result result = ret.getResult().get(0);
        List<GetCustomsPaymentResponse.Result.Zyjks> zyjks = result.getZyjks();
        if(zyjks == null){
            return;
        }
        // Each row has its own try block, so one bad payment book is logged and skipped while the
        // rest are still processed.
        for (GetCustomsPaymentResponse.Result.Zyjks obj : zyjks) {
            try {
                // The tax bill number is the upsert key, so a row without it cannot be matched or
                // stored.
                if (StringUtils.isEmpty(obj.getChargeNum())) {
                    log.warn("缴款书税单号码为空");
                    continue;
                }
                PimInvoiceCoveringWarrantExample warrantExample = new PimInvoiceCoveringWarrantExample();
                warrantExample.createCriteria().andTaxBillNoEqualTo(obj.getChargeNum());
                // Looks up an existing row by tax bill number. That same example later drives the
                // update, so the update touches every row with this number.
                PimInvoiceCoveringWarrantEntity existCoveringWarrantEntity = pimInvoiceCoveringWarrantDao.selectOneByExample(warrantExample);
                PimInvoiceCoveringWarrantEntity warrantEntity = customsMapper.toWarrantEntity(obj, idGenerator.nextId(), platformNo, requestDate);
                if (null != existCoveringWarrantEntity) {

                    // Reusing the existing ID and ownership keeps the update on the same row. It
                    // also stops executeCoveringWarrantOrg from replacing group, company and org
                    // IDs that are already complete.
                    warrantEntity.setId(existCoveringWarrantEntity.getId());
                    warrantEntity.setGroupId(existCoveringWarrantEntity.getGroupId());
                    warrantEntity.setCompanyId(existCoveringWarrantEntity.getCompanyId());
                    warrantEntity.setOrgId(existCoveringWarrantEntity.getOrgId());
                }
                // Ownership is filled before the date normalization and the write, so an insert
                // already carries the resolved IDs.
                executeCoveringWarrantOrg(warrantEntity);
                warrantEntity = transformPaymentBookData(obj, warrantEntity);
                log.info("ChargeNum:{}缴款书内容为:{}", warrantEntity.getTaxBillNo(), JsonUtils.writeObjectToJson(warrantEntity));
                if (null == existCoveringWarrantEntity) {
                    pimInvoiceCoveringWarrantDao.insertSelective(warrantEntity);
                    // Items are inserted only with a new main row. An update leaves the stored
                    // items as they were.
                    insertCoveringWarrantItems(obj, warrantEntity.getId());
                } else {
                    // A selective update, so fields that are null on the freshly mapped entity
                    // keep their stored values.
                    pimInvoiceCoveringWarrantDao.updateByExampleSelective(warrantEntity, warrantExample);
                }
            } catch (Exception e) {
                log.error("ChargeNum:{}的缴款书产生异常:{}", obj.getChargeNum(), e);
            }
        }

    }

    /**
     * Does nothing when the entity has no tax number. Otherwise it looks up the company by tax
     * number first, then fills missing ownership IDs from that company and its org.
     */
    private void executeCoveringWarrantOrg(PimInvoiceCoveringWarrantEntity coveringWarrantEntity) {
        if (StringUtils.isNotEmpty(coveringWarrantEntity.getTaxNo())) {
            UserInfo userInfo = new UserInfo();
            userInfo.setGroupId(Long.valueOf(0));
            // The holder now contains a user with group ID 0 for the external lookup. This method
            // does not remove it afterwards.
            userInfoHolder.put(userInfo);
            PimCompanyModel companyModel = pimExternalService.getCompanyInfoByTaxNo(coveringWarrantEntity.getTaxNo());
            if(null == companyModel){
                log.info("海关补充权限信息,公司未维护，id[{}]", coveringWarrantEntity.getId());
                return;
            }
            // A null ID counts as 0. Only when group, company and org are all non-zero is the
            // entity left alone. For example, group 7 with company 0 goes on to the fill step, and
            // group is overwritten from the company model too.
            if (!PimConstants.LONG_ZERO.equals(NullableUtil.toLongValue(coveringWarrantEntity.getGroupId(), PimConstants.LONG_ZERO))
                    && !PimConstants.LONG_ZERO.equals(NullableUtil.toLongValue(coveringWarrantEntity.getCompanyId(), PimConstants.LONG_ZERO))
                    && !PimConstants.LONG_ZERO.equals(NullableUtil.toLongValue(coveringWarrantEntity.getOrgId(), PimConstants.LONG_ZERO))) {
                log.info("缴款书权限信息完整，不用补充，id[{}]", coveringWarrantEntity.getId());
                return;
            }
            // The IDs fill in a chain: company is set only after a positive group, and org only
            // after a positive company. A positive orgStructId is needed for org to change.
            if (null != companyModel.getGroupId() && companyModel.getGroupId().compareTo(Long.valueOf(0)) > 0) {
                coveringWarrantEntity.setGroupId(companyModel.getGroupId());
                if (null != companyModel.getCompanyId() && companyModel.getCompanyId().compareTo(Long.valueOf(0)) > 0) {
                    coveringWarrantEntity.setCompanyId(companyModel.getCompanyId());
                    PimOrgModel orgModel = pimExternalService.getOrgInfo(companyModel.getGroupId(), companyModel.getCompanyId());
                    if (null != orgModel && null != orgModel.getOrgStructId() && orgModel.getOrgStructId().compareTo(Long.valueOf(0)) > 0) {
                        coveringWarrantEntity.setOrgId(orgModel.getOrgStructId());
                    }
                }
            }
        }

    }

    /**
     * Reads items only from the first Detail element. A null or empty detail list throws here; the
     * caller logs it after the main row has already been inserted, so that row is stored without
     * items.
     */
    private void insertCoveringWarrantItems(GetCustomsPaymentResponse.Result.Zyjks obj, Long coveringId) {
        List<GetCustomsPaymentResponse.Result.Zyjks.Detail> detail = obj.getDetail();
        List<GetCustomsPaymentResponse.Result.Zyjks.Detail.Zyjkssp> zyjkssp = detail.get(0).getZyjkssp();
        if (CollectionUtils.isEmpty(zyjkssp)) {
            return;
        }
        for (GetCustomsPaymentResponse.Result.Zyjks.Detail.Zyjkssp itemObj : zyjkssp) {
            // Each item takes a fresh generated ID and links to the new main row through
            // coveringId.
            PimInvoiceCoveringWarrantItemEntity itemEntity = customsMapper.toWarrantItemEntity(itemObj, idGenerator.nextId(), coveringId);
            pimInvoiceCoveringWarrantItemDao.insertSelective(itemEntity);
        }
    }

    /**
     * Normalizes the issuing date and the electronic payment period in place and returns the same
     * entity instance. Empty values keep whatever the mapper set.
     */
    private PimInvoiceCoveringWarrantEntity transformPaymentBookData(GetCustomsPaymentResponse.Result.Zyjks obj, PimInvoiceCoveringWarrantEntity customsPaymentBookInterfaceDTO){

        String issuingDate = obj.getIssuingDate();
        if (StringUtils.isNotEmpty(issuingDate)) {
            // Removes the characters matched by the regex class, including whitespace, hyphens and
            // colons, so separated date text becomes one unbroken run of characters.
            customsPaymentBookInterfaceDTO.setIssuingDate(issuingDate.replaceAll("[[\\s-:punct:]]", ""));
        }

        String electronicPayPeriod = obj.getElectronicPayPeriod();
        if (StringUtils.isNotEmpty(electronicPayPeriod)) {
            customsPaymentBookInterfaceDTO.setElectronicPayPeriod(electronicPayPeriod.replaceAll("[[\\s-:punct:]]", ""));
        }
        return customsPaymentBookInterfaceDTO;
    }

    /**
     * 构建并修改报关单数据
     * @param exportBill
     * @param requestDate
     * @param platFormNo
     */
    public void buildCustoms(Map exportBill, String requestDate, String platFormNo){

        Object code =  exportBill.get("code");
        String origResultJson = (String) exportBill.get("result");
        // Checks emptiness first. When result is non-empty, code goes through Integer.parseInt, so
        // a null or non-numeric code throws NumberFormatException out of this method.
        if (StringUtils.isEmpty(origResultJson) || Integer.parseInt(String.valueOf(code)) != 200){
            log.info("海关出口报关单当天数据为空:{},或者拉取数据失败:{}",origResultJson,code);
            return;

        }
        String resultJson = StringEscapeUtils.unescapeJava(origResultJson);
        GetExportBillResponse ret = XmlUtil.xmlToBean(resultJson, GetExportBillResponse.class);
        // Only the first Result element is used. An empty list throws outside the per-row catch,
        // just as in buildCoveringWarrant.
        GetExportBillResponse.Result result = ret.getResult().get(0);

        List<GetExportBillResponse.Result.Ckgd> ckgds = result.getCkgd();
        if(ckgds == null){
            return;
        }
        for (GetExportBillResponse.Result.Ckgd obj : ckgds) {
            try {
                // The customs code is the upsert key here, in the same role as the tax bill number
                // for payment books.
                if (StringUtils.isEmpty(obj.getCustomsCode())) {
                    log.warn("海关编号（关单号）号码为空");
                    continue;
                }
                PimInvoiceCustomsExample customsExample = new PimInvoiceCustomsExample();
                customsExample.createCriteria().andCustomsCodeEqualTo(obj.getCustomsCode());
                // The same example both finds the existing row and later selects the rows to
                // update.
                PimInvoiceCustomsEntity existCustomsEntity = pimInvoiceCustomsDao.selectOneByExample(customsExample);
                PimInvoiceCustomsEntity customsEntity = customsMapper.toCustomsEntity(obj, idGenerator.nextId(), platFormNo, requestDate);
                if (null != existCustomsEntity) {
                    // Keeps the stored ID and ownership so that executeCustomsOrg can see whether
                    // ownership is already complete.
                    customsEntity.setId(existCustomsEntity.getId());
                    customsEntity.setGroupId(existCustomsEntity.getGroupId());
                    customsEntity.setCompanyId(existCustomsEntity.getCompanyId());
                    customsEntity.setOrgId(existCustomsEntity.getOrgId());
                }
                executeCustomsOrg(customsEntity);
                // Fee parsing runs after ownership is filled and before the write. The insert or
                // update therefore carries the recomputed totalAmount.
                calculationExportBillCost(customsEntity);
                log.info("CustomsCode:{},报关单内容为:{}", customsEntity.getCustomsCode(), JsonUtils.writeObjectToJson(customsEntity));
                if (null == existCustomsEntity) {
                    pimInvoiceCustomsDao.insertSelective(customsEntity);
                    // Items are written only for new declarations. An updated declaration keeps
                    // its existing items.
                    insertCustomsItems(obj, customsEntity.getId());
                } else {
                    // A selective update: fields that are null on the rebuilt entity are not
                    // overwritten.
                    pimInvoiceCustomsDao.updateByExampleSelective(customsEntity, customsExample);
                }
            }catch (Exception e) {
                log.error("CustomCode:{}的报关单产生异常:{}", obj.getCustomsCode(), e);
            }
        }
    }

    /**
     * Reads items only from the first Detail element. A null or empty detail list throws and is
     * logged by the caller after the main row has been inserted.
     */
    private void insertCustomsItems(GetExportBillResponse.Result.Ckgd obj, Long customsId) {
        List<GetExportBillResponse.Result.Ckgd.Detail> detail = obj.getDetail();
        List<GetExportBillResponse.Result.Ckgd.Detail.Ckgdsp> ckgdsps = detail.get(0).getCkgdsp();
        if (CollectionUtils.isEmpty(ckgdsps)) {
            return;
        }
        for (GetExportBillResponse.Result.Ckgd.Detail.Ckgdsp itemObj : ckgdsps) {
            PimInvoiceCustomsItemEntity pimInvoiceCustomsItemEntity = customsMapper.toCustomsItemEntity(itemObj, idGenerator.nextId(), customsId);
            pimInvoiceCustomsItemDao.insertSelective(pimInvoiceCustomsItemEntity);
        }
    }

    /**
     * Resolves the company in two steps: first by consignee name within the configured group, then
     * again by the tax number found. It then fills missing ownership with the same chained rules
     * as executeCoveringWarrantOrg.
     */
    private void executeCustomsOrg(PimInvoiceCustomsEntity customsEntity) {
        if (StringUtils.isEmpty(customsEntity.getConsignName())) {
            return;
        }
        PimCompanyModel companyModel = pimExternalService.getCompanyInfoByCompanyName(customsEntity.getConsignName(), customsSettings.getGroupId());
        if (null != companyModel && null != companyModel.getTaxNum()) {
            // The second lookup by tax number supplies the ownership IDs. If it finds nothing, the
            // entity is left unchanged.
            companyModel = pimExternalService.getCompanyInfoByTaxNo(companyModel.getTaxNum());
            if (null == companyModel) {
                log.info("报关单补充权限信息,公司未维护，id[{}]", customsEntity.getId());
                return;
            }
            // Tax number and company name are set even when ownership is already complete. The
            // completeness check only guards the ID fields.
            customsEntity.setTaxNo(companyModel.getTaxNum());
            customsEntity.setCompanyName(companyModel.getCompanyName());
            if (!PimConstants.LONG_ZERO.equals(NullableUtil.toLongValue(customsEntity.getGroupId(), PimConstants.LONG_ZERO))
                    && !PimConstants.LONG_ZERO.equals(NullableUtil.toLongValue(customsEntity.getCompanyId(), PimConstants.LONG_ZERO))
                    && !PimConstants.LONG_ZERO.equals(NullableUtil.toLongValue(customsEntity.getOrgId(), PimConstants.LONG_ZERO))) {
                log.info("报关单权限信息完整，不用补充，id[{}]", customsEntity.getId());
                return;
            }
            // Same chain as for payment books: group only when positive, company only after group,
            // org only after company and only when orgStructId is positive.
            if (null != companyModel.getGroupId() && companyModel.getGroupId().compareTo(Long.valueOf(0)) > 0) {
                customsEntity.setGroupId(companyModel.getGroupId());
                if (null != companyModel.getCompanyId() && companyModel.getCompanyId().compareTo(Long.valueOf(0)) > 0) {
                    customsEntity.setCompanyId(companyModel.getCompanyId());
                    PimOrgModel orgModel = pimExternalService.getOrgInfo(companyModel.getGroupId(), companyModel.getCompanyId());
                    if (null != orgModel && null != orgModel.getOrgStructId() && orgModel.getOrgStructId().compareTo(Long.valueOf(0)) > 0) {
                        customsEntity.setOrgId(orgModel.getOrgStructId());
                    }
                }
            }
        }else{
            log.info("报关单补充权限信息,公司未维护，id[{}]", customsEntity.getId());
        }
    }

    /**
     * 计算杂费等相关金额
     * @param entity
     */
    public void calculationExportBillCost(PimInvoiceCustomsEntity entity){

        // Each fee string is read as "type/amount". Its parts go into the matching type and amount
        // fields, and totalAmount is always overwritten with the sum of the parsed amounts.
        Map<String,String> costMap = Maps.newHashMap();
        // Starts from zero, so an entity with no parsable fee ends with totalAmount 0.
        BigDecimal totalAmount= new BigDecimal(0.00);
        String carriage = entity.getCarriage();
        String incidentals = entity.getIncidentals();
        String premium = entity.getPremium();
        //运费处理
        if(StringUtils.isNotEmpty(carriage) && carriage.contains("/")){
            // For example, carriage "A/100.50" gives type "A" and amount 100.50. Adding premium
            // "B/20" makes the total 120.50. A value without "/" is skipped, and "A/" throws
            // because split leaves no second element.
            String[] carriageSplit = carriage.split("/");
            BigDecimal carriageAmount = new BigDecimal(carriageSplit[1]);
            entity.setCarriageAmount(carriageAmount);
            entity.setCarriageType(carriageSplit[0]);
            totalAmount = totalAmount.add(carriageAmount);
        }
        //保险费处理
        if(StringUtils.isNotEmpty(premium) && premium.contains("/")){
            String[] premiumSplit = premium.split("/");
            BigDecimal premiumAmount = new BigDecimal(premiumSplit[1]);
            entity.setPremiumAmount(premiumAmount);
            entity.setPremiumType(premiumSplit[0]);
            totalAmount = totalAmount.add(premiumAmount);
        }
        //杂费处理
        if(StringUtils.isNotEmpty(incidentals) && incidentals.contains("/")){
            String[] incidentalsSplit = incidentals.split("/");
            BigDecimal incidentalsAmount = new BigDecimal(incidentalsSplit[1]);
            entity.setIncidentalsAmount(incidentalsAmount);
            entity.setIncidentalsType(incidentalsSplit[0]);
            totalAmount = totalAmount.add(incidentalsAmount);
        }
        //写入总额
        entity.setTotalAmount(totalAmount);
    }


    /**
     * Null becomes an empty string; any other value goes through String.valueOf.
     */
    public String toStringValue(Object value) {
        return Optional.ofNullable(value).map(e->String.valueOf(e)).orElse("");
    }

    /**
     * 根据缴款书号码获取缴款书信息
     * @param taxBillNo
     * @param groupId
     * @param deductionMonth
     * @return
     */
    public PimInvoiceCoveringWarrantEntity getCoveringWarrant(String taxBillNo, Long groupId, String deductionMonth) {
        // Tax bill number and group are always required, and deductionMonth narrows the match only
        // when it is non-empty.
        PimInvoiceCoveringWarrantExample example = new PimInvoiceCoveringWarrantExample();
        PimInvoiceCoveringWarrantExample.Criteria criteria = example.or();
        criteria.andTaxBillNoEqualTo(taxBillNo);
        criteria.andGroupIdEqualTo(groupId);
        if(StringUtils.isNotEmpty(deductionMonth)){
            criteria.andDeductionMonthEqualTo(deductionMonth);
        }
        // Expects at most one match for the combined conditions.
        return pimInvoiceCoveringWarrantDao.selectOneByExample(example);
    }

    /**
     * 根据抵扣月份获取缴款书信息
     * @param coveringIds
     * @return
     */
    public List<PimInvoiceCoveringWarrantEntity> getWarrantByDeductionMonth(List<Long> coveringIds,String deductionMonth,Long groupId) {
        // deductionMonth and groupId are always applied, while the ID list is optional.
        PimInvoiceCoveringWarrantExample example = new PimInvoiceCoveringWarrantExample();
        PimInvoiceCoveringWarrantExample.Criteria criteria = example.or();
        // An empty or null ID list adds no ID filter. The query then returns every payment book of
        // the group for that month.
        if(CollectionUtils.isNotEmpty(coveringIds)){
            criteria.andIdIn(coveringIds);
        }
        criteria.andDeductionMonthEqualTo(deductionMonth);
        criteria.andGroupIdEqualTo(groupId);
        return pimInvoiceCoveringWarrantDao.selectByExample(example);
    }
}
