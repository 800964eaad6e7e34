package com.calnelor.phoenix.pim.service;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnelor.phoenix.oss.Module;
import com.calnelor.phoenix.oss.OssUtil;
import com.calnelor.phoenix.pim.bean.AuthSummaryEntity;
import com.calnelor.phoenix.pim.bean.InComplianceCountResult;
import com.calnelor.phoenix.pim.bean.PimAmtStatisticEntity;
import com.calnelor.phoenix.pim.bean.PimInvoiceMainExtExample;
import com.calnelor.phoenix.pim.client.PurconfigAuthQuotaClient;
import com.calnelor.phoenix.pim.client.model.*;
import com.calnelor.phoenix.pim.client.utils.PimBeanUtil;
import com.calnelor.phoenix.pim.common.mapstuct.PimQueryMapper;
import com.calnelor.phoenix.pim.common.util.PimCommonTools;
import com.calnelor.phoenix.pim.repository.dao.*;
import com.calnelor.phoenix.pim.repository.daoext.PimInvoiceMainDaoExt;
import com.calnelor.phoenix.pim.repository.model.*;
import com.calnelor.phoenix.pim.data.vo.InvoiceIdCode;
import com.calnelor.purconfig.client.model.MsFindAuthQuotaRequest;
import com.calnelor.purconfig.client.model.MsFindAuthQuotaResponse;
import com.calnelor.purconfig.client.model.config.item.RecogCustomFieldBean;
import com.calnelor.xplatframework.model.Response;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 发票查询service（数据库查询）
 * 查询条件组：组内条件为“与”，组之间为“或”；paramKey 为字段驼峰名，paramCondition 为
 * eq/ne/gt/ge/lt/le/like/in/notIn/between/isNull/isNotNull，多值以 # 分隔
 */
@Service
public class PimQueryService {
    private static final Logger logger = LoggerFactory.getLogger(PimQueryService.class);

    private static final int DEFAULT_PAGE_SIZE = 20;

    @Autowired
    PimInvoiceMainDao pimInvoiceMainDao;
    @Autowired
    PimInvoiceMainDaoExt pimInvoiceMainDaoExt;
    @Autowired
    PimInvoiceItemDao pimInvoiceItemDao;
    @Autowired
    PimInvoiceHistoryDao pimInvoiceHistoryDao;
    @Autowired
    PimInvoiceSyscodeDao pimInvoiceSyscodeDao;
    @Autowired
    PimInvoiceAttachImageDao pimInvoiceAttachImageDao;
    @Autowired
    PimInvoiceCustomExportDao pimInvoiceCustomExportDao;
    @Autowired
    PimInvoiceCustomDictDao pimInvoiceCustomDictDao;
    @Autowired
    PimInvoiceDownloadDao pimInvoiceDownloadDao;
    @Autowired
    PimInvoiceComplianceDao pimInvoiceComplianceDao;
    @Autowired
    PimInvoiceOutReqDao pimInvoiceOutReqDao;
    @Autowired
    PimQueryMapper pimQueryMapper;
    @Autowired
    PimCommonService pimCommonService;
    @Autowired
    RuleService ruleService;
    @Autowired
    PurconfigAuthQuotaClient purconfigAuthQuotaClient;
    @Autowired
    OssUtil ossUtil;

    // ---------------- 查询条件 ----------------

    /**
     * 把查询条件组拼装进发票查询条件：每组一个 or 条件，组内都限制在组织范围内
     */
    public void combineInvoiceParam(List<Long> orgIds, List<MsPimInvoiceParamGroup> paramGroups,
                                    PimInvoiceMainExample invoiceExample) {
        // With no groups, one empty group is used so the organization restriction below still
        // produces a criteria.
        List<MsPimInvoiceParamGroup> groups = CollectionUtils.isEmpty(paramGroups)
                ? Collections.singletonList(new MsPimInvoiceParamGroup()) : paramGroups;
        for (MsPimInvoiceParamGroup group : groups) {
            // Every group becomes its own OR branch, so the organization filter is repeated inside
            // each one; otherwise a single branch would reach outside the organization scope: (org
            // AND a) OR (org AND b).
            PimInvoiceMainExample.Criteria criteria = invoiceExample.or();
            if (CollectionUtils.isNotEmpty(orgIds)) {
                criteria.andPurchaserOrgIdIn(orgIds);
            }
            if (group.getParams() != null) {
                for (MsPimInvoiceParam param : group.getParams()) {
                    // The configured camel-to-column mapping wins; only unmapped keys fall back to
                    // checking the entity's properties.
                    String column = pimCommonService.switchCamelToData(param.getParamKey());
                    addParam(criteria, column != null ? column : toColumn(param.getParamKey(), PimInvoiceMainEntity.class),
                            param.getParamCondition(), param.getParamValue());
                }
            }
        }
    }

    /**
     * 字段驼峰名转列名，仅接受实体中存在的属性
     */
    public static String toColumn(String camel, Class<?> entityClass) {
        // Any key that is not a property of the entity is rejected before it can reach SQL.
        if (camel == null || BeanUtils.getPropertyDescriptor(entityClass, camel) == null) {
            throw new IllegalArgumentException("不支持的查询字段: " + camel);
        }
        return PimCommonTools.humpToUnderline(camel);
    }

    /**
     * 按条件类型向 Criteria 追加一个条件
     */
    public static void addParam(AbstractExample.GeneratedCriteria criteria, String column, String condition, String value) {
        // The column is written into the SQL text as is rather than bound as a value, so only
        // lowercase letters, digits and underscores are accepted.
        if (column == null || !column.matches("[a-z0-9_]+")) {
            throw new IllegalArgumentException("非法字段: " + column);
        }
        // Multi-value input is split on #, for example "100#200" gives ["100", "200"] for in,
        // notIn and between.
        List<String> values = value == null ? new ArrayList<>() : Arrays.asList(value.split("#"));
        // A missing condition is treated as equality.
        String cond = condition == null ? "eq" : condition;
        switch (cond) {
            case "eq": add(criteria, column + " =", value); break;
            case "ne": add(criteria, column + " <>", value); break;
            case "gt": add(criteria, column + " >", value); break;
            case "ge": add(criteria, column + " >=", value); break;
            case "lt": add(criteria, column + " <", value); break;
            case "le": add(criteria, column + " <=", value); break;
            // The value is wrapped on both sides, so "abc" matches any text containing abc.
            case "like": add(criteria, column + " like", "%" + value + "%"); break;
            case "in": add(criteria, column + " in", values); break;
            case "notIn": add(criteria, column + " not in", values); break;
            case "between":
                // Exactly two values are required, for example "2023-01#2023-06"; one or three
                // values are rejected.
                if (values.size() != 2) {
                    throw new IllegalArgumentException("between 需要两个值: " + value);
                }
                // The four-argument overload binds both bounds; the column name is also passed as
                // the property name.
                invoke(criteria, new Class[]{String.class, Object.class, Object.class, String.class},
                        column + " between", values.get(0), values.get(1), column);
                break;
            // The single-argument overload adds a condition with no bound value.
            case "isNull": invoke(criteria, new Class[]{String.class}, column + " is null"); break;
            case "isNotNull": invoke(criteria, new Class[]{String.class}, column + " is not null"); break;
            default: throw new IllegalArgumentException("不支持的查询条件: " + condition);
        }
    }

    /**
     * Single-value conditions go through the three-argument overload; the condition text is also
     * passed as the property name.
     */
    private static void add(AbstractExample.GeneratedCriteria criteria, String condition, Object value) {
        invoke(criteria, new Class[]{String.class, Object.class, String.class}, condition, value, condition);
    }

    private static void invoke(AbstractExample.GeneratedCriteria criteria, Class<?>[] types, Object... args) {
        try {
            // getDeclaredMethod only finds methods declared on GeneratedCriteria itself, and
            // setAccessible lets a non-public declaration be called from here. The types array
            // picks the overload.
            Method m = AbstractExample.GeneratedCriteria.class.getDeclaredMethod("addCriterion", types);
            m.setAccessible(true);
            m.invoke(criteria, args);
        } catch (ReflectiveOperationException e) {
            // Reflection failures become IllegalStateException, which the callers'
            // IllegalArgumentException handlers do not catch.
            throw new IllegalStateException(e);
        }
    }

    private static <T extends AbstractExample<?>> T page(T example, Integer pageIndex, Integer pageSize) {
        // Null or non-positive input falls back to a page size of 20 and page 1; pageIndex 3 with
        // pageSize 20 gives offset 40 and limit 20.
        int size = pageSize == null || pageSize <= 0 ? DEFAULT_PAGE_SIZE : pageSize;
        int index = pageIndex == null || pageIndex <= 0 ? 1 : pageIndex;
        example.setLimit(size);
        example.setOffset((index - 1) * size);
        return example;
    }

    private PimInvoiceMainExtExample invoiceExample(List<Long> orgIds, List<MsPimInvoiceParamGroup> paramGroups) {
        PimInvoiceMainExtExample example = new PimInvoiceMainExtExample();
        combineInvoiceParam(orgIds, paramGroups, example);
        return example;
    }

    // ---------------- 发票列表 ----------------

    public MsPimInvoiceGetPageResponse listInvoiceBySelective(MsPimInvoiceGetPageRequest request) {
        MsPimInvoiceGetPageResponse response = new MsPimInvoiceGetPageResponse();
        try {
            PimInvoiceMainExtExample example = invoiceExample(request.getOrgIds(), request.getParamGroups());
            // No limit or offset is set, so every matching row is loaded and the total equals the
            // number of rows returned.
            example.setOrderByClause("update_time desc, id desc");
            List<PimInvoiceMainEntity> list = pimInvoiceMainDaoExt.selectByExample(example);
            return response.code(Response.OK).message("查询成功").total(list.size()).result(pimQueryMapper.invoiceEntityListToRowList(list));
        } catch (IllegalArgumentException e) {
            return response.code(Response.Fail).message(e.getMessage());
        }
    }

    /**
     * 分页查询；isBills 为 true 时（单据选票）发票范围已由发票id限定，不再按组织过滤
     */
    public MsPimInvoiceGetPageResponse getPage(MsPimInvoiceGetPageRequest request, boolean isBills) {
        MsPimInvoiceGetPageResponse response = new MsPimInvoiceGetPageResponse();
        try {
            // For bills no organization list is passed, so only the parameter groups limit the
            // result.
            PimInvoiceMainExtExample example = invoiceExample(isBills ? null : request.getOrgIds(), request.getParamGroups());
            // Counted before paging is set, so the total covers all matching rows, not just one
            // page.
            long total = pimInvoiceMainDaoExt.countByExample(example);
            example.setOrderByClause("update_time desc, id desc");
            page(example, request.getPageIndex(), request.getPageSize());
            // A zero total skips the select entirely.
            List<PimInvoiceMainEntity> list = total == 0 ? new ArrayList<>() : pimInvoiceMainDaoExt.selectByExample(example);
            // The long total is narrowed to int for the response.
            return response.code(Response.OK).message("查询成功").total((int) total).result(pimQueryMapper.invoiceEntityListToRowList(list));
        } catch (IllegalArgumentException e) {
            return response.code(Response.Fail).message(e.getMessage());
        }
    }

    public MsPimInvoiceGetCountResponse getCount(MsPimInvoiceGetCountRequest request) {
        MsPimInvoiceGetCountResponse response = new MsPimInvoiceGetCountResponse();
        try {
            response.setResult(pimInvoiceMainDaoExt.countByExample(invoiceExample(request.getOrgIds(), request.getParamGroups())));
            response.setCode(Response.OK);
            response.setMessage("查询成功");
        } catch (IllegalArgumentException e) {
            response.setCode(Response.Fail);
            response.setMessage(e.getMessage());
        }
        return response;
    }

    public MsAuthStatusTotalResponse authStatusTotal(MsAuthStatusTotalRequest request) {
        MsAuthStatusTotalResponse response = new MsAuthStatusTotalResponse();
        // Unlike the paged queries, an invalid parameter here propagates as
        // IllegalArgumentException instead of becoming a Fail response.
        response.setResult(pimInvoiceMainDaoExt.authStatusTotalByExample(invoiceExample(request.getOrgIds(), request.getParamGroups())));
        response.setCode(Response.OK);
        response.setMessage("查询成功");
        return response;
    }

    public MsPimInvoiceGetInComplianceTabsResponse inComplianceTotal(MsPimInvoiceGetCountRequest request) {
        MsPimInvoiceGetInComplianceTabsResponse response = new MsPimInvoiceGetInComplianceTabsResponse();
        List<InComplianceCountResult> counts = pimInvoiceMainDaoExt.countInComplianceTab(invoiceExample(request.getOrgIds(), request.getParamGroups()));
        response.setResult(counts);
        response.setCode(Response.OK);
        response.setMessage("查询成功");
        return response;
    }

    public MsPimInvoiceGetAmtStatisticResponse getAmtStatistic(MsPimInvoiceGetAmtStatisticRequest request) {
        MsPimInvoiceGetAmtStatisticResponse response = new MsPimInvoiceGetAmtStatisticResponse();
        PimAmtStatisticEntity statistic = pimInvoiceMainDaoExt.amtStatisticByExample(invoiceExample(request.getOrgIds(), request.getParamGroups()));
        response.setResult(statistic);
        response.setCode(Response.OK);
        response.setMessage("查询成功");
        return response;
    }

    public MsAuthSummaryResponse authSummaryByExample(MsAuthSummaryRequest request) {
        MsAuthSummaryResponse response = new MsAuthSummaryResponse();
        List<AuthSummaryEntity> summary = pimInvoiceMainDaoExt.authSummaryByExample(invoiceExample(request.getOrgIds(), request.getParamGroups()));
        response.setResult(summary);
        response.setCode(Response.OK);
        response.setMessage("查询成功");
        return response;
    }

    /**
     * 导出用：按请求条件取全部发票
     */
    public List<PimInvoiceMainEntity> getInvoiceExportData(MsPimInvoiceGetPageRequest request) {
        PimInvoiceMainExtExample example = invoiceExample(request.getOrgIds(), request.getParamGroups());
        example.setOrderByClause("id");
        return pimInvoiceMainDaoExt.selectByExample(example);
    }

    public MsPimInvoiceGetPageResponse getInvoiceRequest(MsPimInvoiceGetPageRequest request) {
        return getPage(request, false);
    }

    public MsPimInvoiceGetPageResponse getStatisticJumpCompanys(MsGetStatisticJumpCompanysRequest request) {
        MsPimInvoiceGetPageRequest pageRequest = new MsPimInvoiceGetPageRequest();
        // Copies the properties with matching names, including organizations and parameter groups,
        // into a full, unpaged invoice query.
        BeanUtils.copyProperties(request, pageRequest);
        MsPimInvoiceGetPageResponse invoices = listInvoiceBySelective(pageRequest);
        // A failed query or an empty result is passed back as is.
        if (!Response.OK.equals(invoices.getCode()) || invoices.getResult().isEmpty()) {
            return invoices;
        }
        // Duplicate and empty purchaser tax numbers are dropped so each company is looked up once.
        List<String> taxNos = invoices.getResult().stream().map(MsPimInvoiceRow::getPurchaserTaxNo)
                .filter(StringUtils::isNotEmpty).distinct().collect(Collectors.toList());
        List<PimInvoiceMainEntity> companys = taxNos.isEmpty() ? new ArrayList<>() : pimInvoiceMainDaoExt.getStatisticCompanyInfo(taxNos);
        // The total counts companies, not invoices.
        return new MsPimInvoiceGetPageResponse().code(Response.OK).message("查询成功").total(companys.size())
                .result(pimQueryMapper.invoiceEntityListToRowList(companys));
    }

    // ---------------- 单张发票 ----------------

    private PimInvoiceMainEntity getInScope(Long invoiceId, List<Long> orgIds) {
        // A null id returns null without querying.
        PimInvoiceMainEntity entity = invoiceId == null ? null : pimInvoiceMainDao.selectByPrimaryKey(invoiceId);
        // An invoice outside the given organizations is treated the same as one that does not
        // exist; an empty organization list means no restriction.
        if (entity != null && CollectionUtils.isNotEmpty(orgIds) && !orgIds.contains(entity.getPurchaserOrgId())) {
            return null;
        }
        return entity;
    }

    public MsPimInvoiceGetByIdResponse getById(MsPimInvoiceGetByIdRequest request) {
        MsPimInvoiceGetByIdResponse response = new MsPimInvoiceGetByIdResponse();
        PimInvoiceMainEntity entity = getInScope(request.getInvoiceId(), request.getOrgIds());
        response.setCode(entity == null ? Response.Fail : Response.OK);
        response.setMessage(entity == null ? "发票不存在" : "查询成功");
        response.setResult(entity == null ? null : pimQueryMapper.invoiceEntityToRow(entity));
        return response;
    }

    public MsPimInvoiceGetByIdResponse getInvoiceByInvoiceNo(MsPimInvoiceGetByNoRequest request) {
        MsPimInvoiceGetByIdResponse response = new MsPimInvoiceGetByIdResponse();
        PimInvoiceMainExample example = new PimInvoiceMainExample();
        PimInvoiceMainExample.Criteria criteria = example.or().andInvoiceNoEqualTo(request.getInvoiceNo());
        // The invoice code is optional, so the number alone can match.
        if (StringUtils.isNotEmpty(request.getInvoiceCode())) {
            criteria.andInvoiceCodeEqualTo(request.getInvoiceCode());
        }
        if (CollectionUtils.isNotEmpty(request.getOrgIds())) {
            criteria.andPurchaserOrgIdIn(request.getOrgIds());
        }
        PimInvoiceMainEntity entity = pimInvoiceMainDao.selectOneByExample(example);
        response.setCode(entity == null ? Response.Fail : Response.OK);
        response.setMessage(entity == null ? "发票不存在" : "查询成功");
        response.setResult(entity == null ? null : pimQueryMapper.invoiceEntityToRow(entity));
        return response;
    }

    public MsPimInvoiceGetByNosResponse getInvoiceByInvoiceNos(MsPimInvoiceGetByNosRequest request) {
        MsPimInvoiceGetByNosResponse response = new MsPimInvoiceGetByNosResponse();
        List<PimInvoiceMainEntity> list = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(request.getInvoiceNos())) {
            // The first lookup returns only ids and codes; full rows are loaded by id afterwards.
            List<Long> ids = pimInvoiceMainDaoExt.selectByInvoiceNos(request.getInvoiceNos(), request.getOrgIds(), request.getUserGroupId())
                    .stream().map(InvoiceIdCode::getId).collect(Collectors.toList());
            // No matching ids gives an empty list without a second query.
            list = ids.isEmpty() ? list : selectByIds(ids);
        }
        response.setResult(pimQueryMapper.invoiceEntityListToRowList(list));
        response.setCode(Response.OK);
        response.setMessage("查询成功");
        return response;
    }

    private List<PimInvoiceMainEntity> selectByIds(List<Long> ids) {
        PimInvoiceMainExample example = new PimInvoiceMainExample();
        example.or().andIdIn(ids);
        return pimInvoiceMainDao.selectByExample(example);
    }

    public MsPimInvoiceGetPageResponse getPimInvoiceByIds(MsGetPimInvoiceByIdsRequest request) {
        MsPimInvoiceGetPageResponse response = new MsPimInvoiceGetPageResponse();
        // An empty id list returns an empty success without querying.
        if (CollectionUtils.isEmpty(request.getInvoiceIds())) {
            return response.code(Response.OK).message("查询成功").total(0).result(new ArrayList<>());
        }
        PimInvoiceMainExample example = new PimInvoiceMainExample();
        PimInvoiceMainExample.Criteria criteria = example.or().andIdIn(request.getInvoiceIds());
        if (CollectionUtils.isNotEmpty(request.getOrgIds())) {
            criteria.andPurchaserOrgIdIn(request.getOrgIds());
        }
        List<PimInvoiceMainEntity> list = pimInvoiceMainDao.selectByExample(example);
        return response.code(Response.OK).message("查询成功").total(list.size()).result(pimQueryMapper.invoiceEntityListToRowList(list));
    }

    public MsPimInvoiceGetDetailResponse getDetail(MsPimInvoiceGetDetailRequest request) {
        MsPimInvoiceGetDetailResponse response = new MsPimInvoiceGetDetailResponse();
        PimInvoiceItemExample example = new PimInvoiceItemExample();
        example.or().andInvoiceIdEqualTo(request.getInvoiceId());
        example.setOrderByClause("id");
        response.setResult(pimQueryMapper.detailEntityToRowList(pimInvoiceItemDao.selectByExample(example)));
        response.setCode(Response.OK);
        response.setMessage("查询成功");
        return response;
    }

    public MsPimInvoiceGetHistoryResponse getHistory(MsPimInvoiceGetHistoryRequest request) {
        MsPimInvoiceGetHistoryResponse response = new MsPimInvoiceGetHistoryResponse();
        response.setResult(historyRows(request.getInvoiceId()));
        response.setCode(Response.OK);
        response.setMessage("查询成功");
        return response;
    }

    private List<MsPimInvoiceHistoryRow> historyRows(Long invoiceId) {
        PimInvoiceHistoryExample example = new PimInvoiceHistoryExample();
        example.or().andInvoiceIdEqualTo(invoiceId);
        // Newest first; id breaks ties between entries with the same create time.
        example.setOrderByClause("create_time desc, id desc");
        Map<String, String> fromNames = pimCommonService.getSysCodeNameMap("ACTION_FROM");
        return pimInvoiceHistoryDao.selectByExample(example).stream().map(h -> {
            MsPimInvoiceHistoryRow row = new MsPimInvoiceHistoryRow();
            row.setId(h.getId());
            row.setInvoiceId(h.getInvoiceId());
            row.setActionFrom(h.getActionFrom());
            // Names are looked up by the string form of actionFrom, so a null actionFrom is looked
            // up under "null".
            row.setActionFromName(fromNames == null ? null : fromNames.get(String.valueOf(h.getActionFrom())));
            row.setActionType(h.getActionType());
            row.setOpRemark(h.getOpRemark());
            // Sent as epoch milliseconds.
            row.setOpTime(h.getOpTime() == null ? null : h.getOpTime().getTime());
            row.setOpUserId(h.getOpUserId());
            row.setOpUserName(h.getOpUserName());
            row.setStatus(h.getStatus());
            return row;
        }).collect(Collectors.toList());
    }

    /**
     * 付款记录：发票付款信息与付款操作历史（PimOperateService.updatePaymentStatus 记为“修改付款状态”）
     */
    public MsPimInvoiceGetPaymentListResponse getPaymentList(MsPimInvoiceGetPaymentListRequest request) {
        MsPimInvoiceGetPaymentListResponse response = new MsPimInvoiceGetPaymentListResponse();
        PimInvoiceMainEntity entity = pimInvoiceMainDao.selectByPrimaryKey(request.getInvoiceId());
        if (entity == null) {
            response.setCode(Response.Fail);
            response.setMessage("发票不存在");
            return response;
        }
        JSONObject result = new JSONObject();
        result.put("paymentStatus", entity.getPaymentStatus());
        result.put("paymentDate", entity.getPaymentDate());
        result.put("paymentAmount", entity.getPaymentAmount());
        result.put("paymentBatchNo", entity.getPaymentBatchNo());
        result.put("histories", historyRows(request.getInvoiceId()).stream()
                .filter(h -> h.getOpRemark() != null && h.getOpRemark().contains("付款")).collect(Collectors.toList()));
        response.setResult(result);
        response.setCode(Response.OK);
        response.setMessage("查询成功");
        return response;
    }

    public MsPimInvoiceGetAttachImagesResponse getAttachImages(MsPimInvoiceGetAttachImagesRequest request) {
        MsPimInvoiceGetAttachImagesResponse response = new MsPimInvoiceGetAttachImagesResponse();
        PimInvoiceAttachImageExample example = new PimInvoiceAttachImageExample();
        //删除的附件 image_status 为 1（PimOperateService.deleteAttachImages）
        add(example.or().andInvoiceIdEqualTo(request.getInvoiceId()), "image_status =", 0);
        example.setOrderByClause("image_from, id");
        response.setResult(pimQueryMapper.toMsPimInvoiceAttachImagesRowList(pimInvoiceAttachImageDao.selectByExample(example)));
        response.setCode(Response.OK);
        response.setMessage("查询成功");
        return response;
    }

    public MsPimInvoiceGetComplianceResponse getCompliance(MsPimInvoiceGetComplianceRequest request) {
        MsPimInvoiceGetComplianceResponse response = new MsPimInvoiceGetComplianceResponse();
        PimInvoiceComplianceExample example = new PimInvoiceComplianceExample();
        PimInvoiceComplianceExample.Criteria criteria = example.or();
        add(criteria, "outer_id =", request.getOuterId());
        // Without outerFrom, records with the outer id from every source are returned.
        if (request.getOuterFrom() != null) {
            add(criteria, "outer_from =", request.getOuterFrom());
        }
        example.setOrderByClause("seq_num, id");
        response.setResult(pimQueryMapper.toMsPimInvoiceComplianceRowList(pimInvoiceComplianceDao.selectByExample(example)));
        response.setCode(Response.OK);
        response.setMessage("查询成功");
        return response;
    }

    public MsPimInvoiceGetCompareInfoResponse getCompareInfo(MsPimInvoiceGetCompareInfoRequest request) {
        MsPimInvoiceGetCompareInfoResponse response = new MsPimInvoiceGetCompareInfoResponse();
        PimInvoiceMainEntity entity = pimInvoiceMainDao.selectByPrimaryKey(request.getInvoiceId());
        if (entity == null) {
            response.setCode(Response.Fail);
            response.setMessage("发票不存在");
            return response;
        }
        MsPimInvoiceCompareInfoRow row = new MsPimInvoiceCompareInfoRow();
        PimBeanUtil.copyProperties(entity, row);
        response.setResult(row);
        response.setCode(Response.OK);
        response.setMessage("查询成功");
        return response;
    }

    /**
     * 发票的对外消息（协同、下发）处理结果
     */
    public MsPimInvoiceGetMsgDealResultResponse getMsgDealResult(MsPimInvoiceGetMsgDealResultRequest request) {
        MsPimInvoiceGetMsgDealResultResponse response = new MsPimInvoiceGetMsgDealResultResponse();
        PimInvoiceOutReqExample example = new PimInvoiceOutReqExample();
        add(example.or(), "invoice_id =", request.getInvoiceId());
        example.setOrderByClause("create_time desc, id desc");
        response.setResult(pimInvoiceOutReqDao.selectByExample(example));
        response.setCode(Response.OK);
        response.setMessage("查询成功");
        return response;
    }

    // ---------------- 字典、导出、下载 ----------------

    public MsPimInvoiceGetSysCodeResponse getSysCode(MsPimInvoiceGetSysCodeRequest request) {
        MsPimInvoiceGetSysCodeResponse response = new MsPimInvoiceGetSysCodeResponse();
        PimInvoiceSyscodeExample example = new PimInvoiceSyscodeExample();
        example.or().andSysIdEqualTo(request.getSysType());
        example.setOrderByClause("seq_num, id");
        response.setResult(pimInvoiceSyscodeDao.selectByExample(example).stream().map(s -> {
            Map<String, String> m = new HashMap<>();
            m.put("sysCode", s.getSysCode());
            m.put("sysName", s.getSysName());
            return m;
        }).collect(Collectors.toList()));
        response.setCode(Response.OK);
        response.setMessage("查询成功");
        return response;
    }

    /**
     * 用户保存的自定义导出列；未保存时为系统默认导出字段
     */
    public MsPimInvoiceGetCustomExportResponse getCustomExport(MsPimInvoiceGetCustomExportRequest request) {
        MsPimInvoiceGetCustomExportResponse response = new MsPimInvoiceGetCustomExportResponse();
        PimInvoiceCustomExportExample example = new PimInvoiceCustomExportExample();
        PimInvoiceCustomExportExample.Criteria criteria = example.or().andUserIdEqualTo(request.getUserId());
        if (StringUtils.isNotEmpty(request.getPageId())) {
            // pageId arrives as text and must parse as a long; otherwise NumberFormatException is
            // thrown.
            criteria.andPageIdEqualTo(Long.valueOf(request.getPageId()));
        }
        example.setOrderByClause("group_id, field_sort_num");
        List<PimInvoiceCustomExportEntity> fields = pimInvoiceCustomExportDao.selectByExample(example);
        if (fields.isEmpty()) {
            PimInvoiceSyscodeExample syscodeExample = new PimInvoiceSyscodeExample();
            syscodeExample.or().andSysIdEqualTo("CUSTOM_EXPORT");
            syscodeExample.setOrderByClause("seq_num");
            fields = pimQueryMapper.toPimInvoiceCustomExportEntityList(pimInvoiceSyscodeDao.selectByExample(syscodeExample));
            // Default fields all fall into a single group 0.
            fields.forEach(f -> f.setGroupId(0L));
        }
        Map<Long, List<PimInvoiceCustomExportEntity>> grouped = fields.stream().collect(Collectors.groupingBy(
                f -> f.getGroupId() == null ? 0L : f.getGroupId(), java.util.LinkedHashMap::new, Collectors.toList()));
        response.setResult(pimQueryMapper.toMsPimInvoiceCustomExportGroupList(new ArrayList<>(), grouped));
        response.setCode(Response.OK);
        response.setMessage("查询成功");
        return response;
    }

    /**
     * 自定义表头字典；bizTag 字段按集团的自定义字段配置显示名称，未配置的不显示
     */
    public MsPimInvoiceGetCustomDictResponse getCustomDict(MsPimInvoiceGetCustomDictRequest request) {
        MsPimInvoiceGetCustomDictResponse response = new MsPimInvoiceGetCustomDictResponse();
        PimInvoiceCustomDictExample example = new PimInvoiceCustomDictExample();
        example.setOrderByClause("id");
        Map<String, String> bizTagMap = new HashMap<>();
        RecogCustomFieldBean customField = ruleService.getRecogCustomField(request.getUserGroupId());
        if (customField != null && customField.getFieldList() != null) {
            for (int i = 0; i < customField.getFieldList().size(); i++) {
                // Numbering starts at 1, so the first configured field names bizTag1 and the
                // second names bizTag2.
                bizTagMap.put("bizTag" + (i + 1), customField.getFieldList().get(i).getFieldName());
            }
        }
        response.setResult(pimQueryMapper.customDictEntityListToRow(pimInvoiceCustomDictDao.selectByExample(example), bizTagMap));
        response.setCode(Response.OK);
        response.setMessage("查询成功");
        return response;
    }

    public MsPimInvoiceGetDownloadCountResponse getDownloadCount(MsPimInvoiceGetDownloadCountRequest request) {
        MsPimInvoiceGetDownloadCountResponse response = new MsPimInvoiceGetDownloadCountResponse();
        response.setResult(pimInvoiceDownloadDao.countByExample(downloadExample(request.getDownloadUserId())));
        response.setCode(Response.OK);
        response.setMessage("查询成功");
        return response;
    }

    public MsPimInvoiceGetDownloadPageResponse getDownloadPage(MsPimInvoiceGetDownloadPageRequest request) {
        MsPimInvoiceGetDownloadPageResponse response = new MsPimInvoiceGetDownloadPageResponse();
        PimInvoiceDownloadExample example = downloadExample(request.getDownloadUserId());
        long total = pimInvoiceDownloadDao.countByExample(example);
        // The count is taken before ordering and paging, so the total is not limited by the page.
        example.setOrderByClause("create_time desc, id desc");
        page(example, request.getPageIndex(), request.getPageSize());
        response.setResult(pimQueryMapper.toMsPimInvoiceDownloadRowList(pimInvoiceDownloadDao.selectByExample(example)));
        response.setTotal((int) total);
        response.setCode(Response.OK);
        response.setMessage("查询成功");
        return response;
    }

    private PimInvoiceDownloadExample downloadExample(Long userId) {
        PimInvoiceDownloadExample example = new PimInvoiceDownloadExample();
        add(example.or(), "download_user_id =", userId);
        return example;
    }

    /**
     * 认证清单导出：生成 Excel 上传文件服务器，返回下载地址
     */
    public MsPimInvoiceResponse getAuthListExport(MsPimInvoiceGetAuthListExportRequest request) {
        MsPimInvoiceResponse response = new MsPimInvoiceResponse();
        List<PimInvoiceMainEntity> list = pimInvoiceMainDaoExt.selectByExample(invoiceExample(request.getOrgIds(), request.getParamGroups()));
        String[] titles = {"发票代码", "发票号码", "开票日期", "销方名称", "销方税号", "不含税金额", "税额", "有效税额", "认证状态", "认证所属期"};
        try (XSSFWorkbook workbook = new XSSFWorkbook(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            Sheet sheet = workbook.createSheet("认证清单");
            // Row 0 holds the titles, so invoice r is written to row r + 1.
            Row head = sheet.createRow(0);
            for (int i = 0; i < titles.length; i++) {
                head.createCell(i).setCellValue(titles[i]);
            }
            for (int r = 0; r < list.size(); r++) {
                PimInvoiceMainEntity e = list.get(r);
                Object[] values = {e.getInvoiceCode(), e.getInvoiceNo(), e.getPaperDrewDate(), e.getSellerName(), e.getSellerTaxNo(),
                        e.getAmountWithoutTax(), e.getTaxAmount(), e.getEffectiveTaxAmount(), e.getAuthStatus(), e.getAuthTaxPeriod()};
                Row row = sheet.createRow(r + 1);
                for (int i = 0; i < values.length; i++) {
                    // Every value is written as text; null becomes an empty cell.
                    row.createCell(i).setCellValue(values[i] == null ? "" : String.valueOf(values[i]));
                }
            }
            workbook.write(out);
            // The file name is made distinct by the current time in milliseconds.
            String key = "auth_list_" + System.currentTimeMillis() + ".xlsx";
            String fileKey = ossUtil.uploadFileByInputStream(key, new ByteArrayInputStream(out.toByteArray()), Module.PURCHASER, true);
            response.setResult(ossUtil.fileKeyToDownloadUrlViaPlatform(fileKey));
            return response.code(Response.OK).message("导出成功，共" + list.size() + "条");
        } catch (Exception e) {
            logger.error("认证清单导出异常", e);
            return response.code(Response.Fail).message("导出失败");
        }
    }

    // ---------------- 认证额度 ----------------

    /**
     * 税号在所属期的认证额度：总额度来自采购配置，已用额度为已认证税额
     */
    public MsGetTaxNoQuotaResponse getTaxNoQuota(MsGetTaxNoQuotaRequest request) {
        MsGetTaxNoQuotaResponse response = new MsGetTaxNoQuotaResponse();
        List<MsGetTaxNoQuotaRespParam> result = new ArrayList<>();
        List<MsGetTaxNoQuotaReqParam> params = request.getParams() == null ? new ArrayList<>() : request.getParams();
        MsFindAuthQuotaRequest quotaRequest = new MsFindAuthQuotaRequest();
        quotaRequest.setFindParams(pimQueryMapper.toMsFindAuthQuotaPramList(params));
        // An empty parameter list skips the remote call.
        MsFindAuthQuotaResponse quotaResponse = params.isEmpty() ? null : purconfigAuthQuotaClient.findAuthQuota(quotaRequest);
        List<JSONObject> quotas = quotaResponse == null || quotaResponse.getResult() == null ? new ArrayList<>()
                : quotaResponse.getResult().stream().map(o -> (JSONObject) JSON.toJSON(o)).collect(Collectors.toList());
        for (MsGetTaxNoQuotaReqParam param : params) {
            MsGetTaxNoQuotaRespParam row = new MsGetTaxNoQuotaRespParam();
            BeanUtils.copyProperties(param, row);
            // The quota must match the tax number; a quota with no month applies to any period.
            // The first non-null totalQuota is used.
            BigDecimal total = quotas.stream().filter(q -> param.getPurchaserTaxNo().equals(q.getString("companyTaxNo"))
                            && (q.getString("quotaMonth") == null || q.getString("quotaMonth").equals(param.getAuthTaxPeriod())))
                    .map(q -> q.getBigDecimal("totalQuota")).filter(java.util.Objects::nonNull).findFirst().orElse(null);
            // Used quota is the certified tax amount for this tax number and period; null means
            // none and counts as 0.
            BigDecimal used = pimInvoiceMainDaoExt.countAuthTaxAmount(param.getPurchaserTaxNo(), param.getAuthTaxPeriod());
            used = used == null ? BigDecimal.ZERO : used;
            row.setUsedQuota(used.toPlainString());
            row.setTotalQuota(total == null ? null : total.toPlainString());
            // Usable is total minus used, for example 1000 - 300 = 700. It is negative when used
            // exceeds total, and null when no total quota was found.
            row.setUsableQuota(total == null ? null : total.subtract(used).toPlainString());
            result.add(row);
        }
        response.setResult(result);
        response.setCode(Response.OK);
        response.setMessage("查询成功");
        return response;
    }

    public MsPimInvoiceResponse getAuthTaxAmountQuota(MsGetAuthTaxAmountQuotaRequest request) {
        MsGetTaxNoQuotaRequest quotaRequest = new MsGetTaxNoQuotaRequest();
        quotaRequest.setParams(Collections.singletonList(pimQueryMapper.requestToQuotaReqParam(request)));
        MsGetTaxNoQuotaResponse quota = getTaxNoQuota(quotaRequest);
        MsPimInvoiceResponse response = new MsPimInvoiceResponse().code(quota.getCode()).message(quota.getMessage());
        // The request holds exactly one parameter, so result index 0 is the row for that
        // parameter.
        response.setResult(JSON.toJSONString(quota.getResult().get(0)));
        return response;
    }
}
