/*
 * Wraps the remote clients the invoice service relies on: company, organization and tenant
 * lookups, coordination checks, supplier records, invoice verification and comparison data,
 * blacklist and sensitive-word checks, user messages, queue publishing, file conversion and quota
 * lookups. Most methods build a request, call one client, log the exchange, and turn an absent,
 * non-OK or throwing call into null, false, zero or an empty value. Several lookups memoize
 * results in PimCacheUtil under keys made of a method prefix plus the arguments. Some reads are
 * gated by the isOpenCache flag, but cache writes never are. Some calls first put a UserInfo
 * holding only a group id into userInfoHolder before calling a client. batchSendVerify runs
 * asynchronously and hands each invoice's outcome to PimVerifyService, which then sends failure
 * notices.
 */
package com.calnelor.phoenix.pim.service;

import com.alibaba.fastjson.JSON;
import com.calnelor.ant.coop.center.client.model.MsGetCoordinationAndRuleListRequest;
import com.calnelor.ant.coop.center.client.model.MsGetCoordinationAndRuleListResponse;
import com.calnelor.bss.external.client.model.CompanyModel;
import com.calnelor.bss.external.client.model.GetCompanyInfoRequest;
import com.calnelor.bss.external.client.model.GetCompanyInfoResponse;
import com.calnelor.bss.external.client.model.GetCoordinationInfoRequest;
import com.calnelor.bss.external.client.model.GetCoordinationInfoResponse;
import com.calnelor.bss.external.client.model.SearchCompanyListRequest;
import com.calnelor.bss.external.client.model.SearchCompanyListResponse;
import com.calnelor.notice.client.model.MsDoBase;
import com.calnelor.notice.client.model.MsOperateMessageRequest;
import com.calnelor.notice.client.model.MsOperateMessageResponse;
import com.calnelor.phoenix.auth.client.model.MsInvoiceElementRequest;
import com.calnelor.phoenix.auth.client.model.MsInvoiceElementResponse;
import com.calnelor.phoenix.bill.client.model.SourceBillNoRequest;
import com.calnelor.phoenix.bill.client.model.SourceBillNoResponse;
import com.calnelor.phoenix.casm.model.MsCasDetails;
import com.calnelor.phoenix.casm.model.MsCasIdentifierNo;
import com.calnelor.phoenix.casm.model.MsCasInfo;
import com.calnelor.phoenix.casm.model.MsListCasDetailsRequest;
import com.calnelor.phoenix.casm.model.MsListCasDetailsResult;
import com.calnelor.phoenix.casm.model.MsListCasRequest;
import com.calnelor.phoenix.casm.model.MsListCasResult;
import com.calnelor.phoenix.file.utils.DateUtils;
import com.calnelor.phoenix.generator.IDGenerator;
import com.calnelor.phoenix.pim.bean.BlackListResponseBean;
import com.calnelor.phoenix.pim.bean.PimCompanyModel;
import com.calnelor.phoenix.pim.bean.PimCooperateBean;
import com.calnelor.phoenix.pim.bean.PimOrgModel;
import com.calnelor.phoenix.pim.bean.PimVerifyResult;
import com.calnelor.phoenix.pim.bean.TransferOfdToPictureBean;
import com.calnelor.phoenix.pim.bean.TransferOfdToPictureResponse;
import com.calnelor.phoenix.pim.client.AuthOpenClient;
import com.calnelor.phoenix.pim.client.BillClient;
import com.calnelor.phoenix.pim.client.BsCoordinationClient;
import com.calnelor.phoenix.pim.client.BssCompanyClient;
import com.calnelor.phoenix.pim.client.BssCoordinationClient;
import com.calnelor.phoenix.pim.client.CasmIndexClient;
import com.calnelor.phoenix.pim.client.NewBlackClient;
import com.calnelor.phoenix.pim.client.NewSenseWordClient;
import com.calnelor.phoenix.pim.client.NoticeMessageClient;
import com.calnelor.phoenix.pim.client.OrgClient;
import com.calnelor.phoenix.pim.client.PurconfigAuthQuotaClient;
import com.calnelor.phoenix.pim.client.RecFileClient;
import com.calnelor.phoenix.pim.client.SellerInvoiceClient;
import com.calnelor.phoenix.pim.client.VerifyClient;
import com.calnelor.phoenix.pim.client.model.MsGetTaxNoQuotaReqParam;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceCompareInfoRow;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncDetail;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceVerifyRequest;
import com.calnelor.phoenix.pim.client.ucenter.constract.OrganizationClient;
import com.calnelor.phoenix.pim.client.ucenter.constract.TenantClient;
import com.calnelor.phoenix.pim.client.ucenter.model.MsOrgContent;
import com.calnelor.phoenix.pim.client.ucenter.model.MsOrgResponse;
import com.calnelor.phoenix.pim.client.ucenter.model.MsSingleOrgResponse;
import com.calnelor.phoenix.pim.client.ucenter.model.MsTenantResponse;
import com.calnelor.phoenix.pim.client.ucenter.model.OrgExtension;
import com.calnelor.phoenix.pim.client.ucenter.model.OrgRequest;
import com.calnelor.phoenix.pim.client.ucenter.model.SingleOrgBean;
import com.calnelor.phoenix.pim.client.utils.PimBeanUtil;
import com.calnelor.phoenix.pim.common.OpenapiSettings;
import com.calnelor.phoenix.pim.common.OpenapiTools;
import com.calnelor.phoenix.pim.common.PimConstants;
import com.calnelor.phoenix.pim.common.enums.SenseWord;
import com.calnelor.phoenix.pim.common.mapstuct.PimQueryMapper;
import com.calnelor.phoenix.pim.common.util.PimCacheUtil;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceSpreadDao;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceSpreadEntity;
import com.calnelor.phoenix.recog.api.model.MsRecResponse;
import com.calnelor.phoenix.recog.api.model.file.MsFindPimInvoiceFileRequest;
import com.calnelor.phoenix.recog.api.model.file.MsRecogPimInvoiceFileInfo;
import com.calnelor.phoenix.risk.client.model.MsBlackByKeyWordRequest;
import com.calnelor.phoenix.risk.client.model.MsBlackListResponse;
import com.calnelor.phoenix.risk.client.model.MsGetSensitiveByKeyWordRequest;
import com.calnelor.phoenix.risk.client.model.MsRecordsListSearchResponse;
import com.calnelor.phoenix.risk.client.model.MsSensitiveInfo;
import com.calnelor.phoenix.tools.enums.TaxWareStatusEnum;
import com.calnelor.phoenix.tools.util.FileUtil;
import com.calnelor.phoenix.verify.client.model.MsDelVerifyRequest;
import com.calnelor.phoenix.verify.client.model.MsGetVryDetailsRequest;
import com.calnelor.phoenix.verify.client.model.MsGetVryNineEleRequest;
import com.calnelor.phoenix.verify.client.model.MsInvoiceDetail;
import com.calnelor.phoenix.verify.client.model.MsInvoiceDetails;
import com.calnelor.phoenix.verify.client.model.MsInvoiceDetailsResult;
import com.calnelor.phoenix.verify.client.model.MsInvoiceVerifyStatus;
import com.calnelor.phoenix.verify.client.model.MsInvoiceVerifyStatusResult;
import com.calnelor.phoenix.verify.client.model.MsVerifyRequest;
import com.calnelor.phoenix.verify.client.model.MsVryNineEleResult;
import com.calnelor.purchaser.common.utils.CommonUtils;
import com.calnelor.purchaser.common.utils.JsonUtils;
import com.calnelor.purconfig.client.model.MsFindAuthQuotaPram;
import com.calnelor.purconfig.client.model.MsFindAuthQuotaRequest;
import com.calnelor.purconfig.client.model.MsFindAuthQuotaResponse;
import com.calnelor.seller.invoice.client.model.MsQueryInvoiceRequest;
import com.calnelor.ucenter.external.client.model.GetOrgInfoRequest;
import com.calnelor.ucenter.external.client.model.GetOrgInfoResponse;
import com.calnelor.xplat.aws.common.AwsHelper;
import com.calnelor.xplat.aws.sqs.SqsService;
import com.calnelor.xplatframework.apimodel.UserInfo;
import com.calnelor.xplatframework.exception.ResultCode;
import com.calnelor.xplatframework.model.Response;
import com.calnelor.xplatframework.service.BaseService;
import com.calnelor.xplatframework.spring.domain.UserInfoHolder;
import com.calnelor.xplatmq.rabbit.RabbitmqService;

import io.vavr.Tuple;
import io.vavr.Tuple2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import net.wicp.tams.common.Result;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Lazy;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;

/**
 * pim系统外部关联方法服务
 */
@Service
public class PimExternalService extends BaseService {

    private static Logger logger = LoggerFactory.getLogger(PimExternalService.class);

    //服务名称
    private static final String PIM_SERVICE_NAME = "phoenix-pim-service";
    /**
     * Supplies the run id (rid) that several outgoing requests carry; each call to nextId produces
     * the value used for one request.
     */
    @Autowired
    IDGenerator idGenerator;
    /**
     * Used only by sendInvoiceToSeller to publish the serialized coordination bean.
     */
    @Autowired
    RabbitmqService rabbitmqService;
    /**
     * Backs four calls: uploading verify requests, reading verify status, reading nine-element
     * data and reading line details.
     */
    @Autowired
    VerifyClient verifyClient;
    @Autowired
    AuthOpenClient authOpenClient;
    @Autowired
    SellerInvoiceClient sellerInvoiceClient;
    @Autowired
    RecFileClient recFileClient;
    @Autowired
    BssCoordinationClient bssCoordinationClient;
    @Autowired
    BssCompanyClient bssCompanyClient;
    @Autowired
    OrgClient orgClient;
    @Autowired
    CasmIndexClient casmIndexClient;

    @Autowired
    NoticeMessageClient noticeMessageClient;

    /**
     * Used only by sendInvoiceToCooperate; its Result decides whether that method reports success.
     */
    @Autowired
    SqsService sqsService;

    /**
     * Compared with the exact string "true", so any other value disables the gated cache reads. It
     * gates reads in only some lookups; hasCoordination and getSellerSupplierOrgId read the cache
     * without checking it, and every method writes to the cache whatever this value is.
     */
    @Value("${cache.isOpenCache}")
    String isOpenCache;

    @Autowired
    NewBlackClient newBlackClient;

    @Autowired
    private NewSenseWordClient newSenseWordClient;
    /**
     * Shared user context holder; several methods overwrite it with a UserInfo carrying only a
     * group id and do not restore the previous value, so code running later sees that group id.
     */
    @Autowired
    private UserInfoHolder<UserInfo> userInfoHolder;

    @Autowired
    OpenapiTools openapiTools;

    @Autowired
    OpenapiSettings openapiSettings;

    @Autowired
    RestTemplate restTemplate;

    @Autowired
    TenantClient tenantClient;

    @Autowired
    OrganizationClient organizationClient;

    @Autowired
    public BsCoordinationClient bsCoordinationClient;

    /**
     * Defaults to 1 when the property is absent. Only the value 2 sends hasCoordination to the
     * bsCoordinationClient path; every other value uses bssCoordinationClient.
     */
    @Value("${pim.coordination.call:1}")
    private Integer coordinationCall;

    @Autowired
    @Lazy
    PimVerifyService pimVerifyService;

    @Autowired
    BillClient billClient;

    @Autowired
    PurconfigAuthQuotaClient purconfigAuthQuotaClient;

    /**
     * Converts the quota parameters taken by getQuota into the request type of the quota client.
     */
    @Autowired
    PimQueryMapper pimQueryMapper;

    /**
     * Used only by queryInvoiceSpreadInfo for a primary-key read.
     */
    @Autowired
    PimInvoiceSpreadDao pimInvoiceSpreadDao;

    /**
     * 获取公司信息
     *
     * @param taxNo
     * @return
     */
    public PimCompanyModel getCompanyInfoByTaxNo(String taxNo) {
        // The key is the prefix followed directly by the tax number, for example
        // "getCompanyInfoByTaxNo" plus "ABC" gives "getCompanyInfoByTaxNoABC"; a null tax number
        // appends the text "null".
        String cacheKey = new StringBuilder("getCompanyInfoByTaxNo").append(taxNo).toString();
        // A hit needs the flag to be "true" and a non-null cached value; the cache is then read
        // again for the log line and once more for the return.
        if (isOpenCache.equals("true") && PimCacheUtil.get(cacheKey) != null) {
            logger.info("获取公司信息(缓存)，companyModel[{}]", PimCacheUtil.get(cacheKey));
            return (PimCompanyModel) PimCacheUtil.get(cacheKey);
        }
        PimCompanyModel companyModel = new PimCompanyModel();
        GetCompanyInfoRequest companyInfoRequest = new GetCompanyInfoRequest();
        // Appid and data type are fixed, so this request always looks a company up by tax number.
        companyInfoRequest.setAppid("ELSyncGetCompanyInfo"); //pim系统标识
        companyInfoRequest.rid(String.valueOf(idGenerator.nextId())); //Runid（流水）
        companyInfoRequest.setDataType(GetCompanyInfoRequest.DataTypeEnum.TAXNUM);
        companyInfoRequest.setDataValue(taxNo);
        try {
            logger.info("获取公司信息请求信息，companyInfoRequest:{}, userInfo:{}", companyInfoRequest, userInfoHolder.get());
            GetCompanyInfoResponse companyInfoResponse = bssCompanyClient.getCompanyInfo(companyInfoRequest);
            logger.info("获取公司信息回复信息，companyInfoResponse:{}", JSON.toJSONString(companyInfoResponse));
            // A null response, a code other than Response.OK, or a null result all return null
            // without caching, so the next call for the same tax number goes to the remote service
            // again.
            if (companyInfoResponse == null || !Response.OK.equals(companyInfoResponse.getCode())
                    || companyInfoResponse.getResult() == null) {
                logger.warn("获取公司信息失败，taxNo[{}]", taxNo);
                return null;
            }
            // Fields are copied by PimBeanUtil into a fresh model, so the cached object is not the
            // client's result instance.
            PimBeanUtil.copyProperties(companyInfoResponse.getResult(), companyModel);

            // Only successful lookups are stored, and they are stored even when isOpenCache is not
            // "true".
            PimCacheUtil.put(cacheKey, companyModel);
            return companyModel;
        } catch (Exception e) {
            // Any exception from the client or the copy is logged and turned into null, so callers
            // cannot tell a failure from a missing company.
            logger.error("获取公司信息时异常taxNo:{},异常信息:{}", taxNo, e);
            return null;
        }
    }


    /**
     * 获取组织信息
     *
     * @param groupId
     * @param companyId
     * @return
     */
    public PimOrgModel getOrgInfo(Long groupId, Long companyId) {
        logger.error("获取组织信息--getOrgInfo，groupId[{}],companyId[{}]", groupId, companyId);
        // The key appends both ids with no separator, for example groupId 12 and companyId 3 give
        // "getOrgInfo123".
        String cacheKey = new StringBuilder("getOrgInfo").append(groupId).append(companyId).toString();
        if (isOpenCache.equals("true") && null != PimCacheUtil.get(cacheKey)) {
            logger.info("获取组织信息(缓存)，orgModel[{}]", PimCacheUtil.get(cacheKey));
            return (PimOrgModel) PimCacheUtil.get(cacheKey);
        }
        PimOrgModel orgModel = new PimOrgModel();
        GetOrgInfoRequest orgInfoRequest = new GetOrgInfoRequest();
        orgInfoRequest.setAppid(PIM_SERVICE_NAME);
        orgInfoRequest.setGroupID(groupId);
        // The lookup is by company id, which is sent as a string together with the group id.
        orgInfoRequest.setDataType(GetOrgInfoRequest.DataTypeEnum.COMPANYID);
        orgInfoRequest.setDataValue(String.valueOf(companyId));
        orgInfoRequest.setRid(String.valueOf(idGenerator.nextId()));
        logger.info("获取组织信息--请求信息，orgInfoRequest：{}", orgInfoRequest);

        //组装用户信息
        UserInfo userInfo = new UserInfo();
        // The holder's context is replaced by a UserInfo with only this group id before the client
        // call and stays in place after the method returns.
        userInfo.setGroupId(groupId);
        userInfoHolder.put(userInfo);
        logger.info("组装上下文，getOrgInfo-userInfo:{}", userInfoHolder.get());

        try {
            GetOrgInfoResponse orgInfoResponse = orgClient.getOrgInfo(orgInfoRequest);
            logger.info("获取组织信息--返回信息，orgInfoResponse：{}", orgInfoResponse);
            // Null, non-OK or empty responses return null and are not cached; only successful
            // results reach the cache write below.
            if (orgInfoResponse == null || !Response.OK.equals(orgInfoResponse.getCode())
                    || orgInfoResponse.getResult() == null) {
                return null;
            }
            PimBeanUtil.copyProperties(orgInfoResponse.getResult(), orgModel);

            PimCacheUtil.put(cacheKey, orgModel);
            return orgModel;
        } catch (Exception e) {
            // Exceptions are logged with both ids and the method returns null.
            logger.error("获取组织信息--异常，groupId[{}],companyId[{}]", groupId, companyId, e);
            return null;
        }
    }




    /**
     * 获取是否协同
     *
     * @param purchaserTaxNo
     * @param sellerTaxNo
     * @param groupId        登录交易方租户id
     * @return
     */
    public boolean hasCoordination(String purchaserTaxNo, String sellerTaxNo, Long groupId) {
        //组装上下文参数
        UserInfo userInfo = new UserInfo();
        // The holder is set to the logged-in party's group id before the two company lookups run.
        userInfo.setGroupId(groupId);
        userInfoHolder.put(userInfo);
        try {
            //根据纳税人识别号获取公司信息获取买方公司信息
            PimCompanyModel purchaserCompanyModel = this.getCompanyInfoByTaxNo(purchaserTaxNo);
            if (purchaserCompanyModel == null) {
                logger.warn("获取是否协同关系失败运营接口获取购方公司信息为空purchaserTaxNo:{}", purchaserTaxNo);
                return false;
            }
            //根据纳税人识别号获取公司信息获取卖方公司信息
            PimCompanyModel sellerCompanyModel = this.getCompanyInfoByTaxNo(sellerTaxNo);
            if (sellerCompanyModel == null) {
                logger.warn("获取是否协同关系失败运营接口获取销方公司信息为空sellerTaxNo:{}", sellerTaxNo);
                return false;
            }

            // Delegates to the id-based overload using the group and company ids of both
            // companies, so that overload's own cache and the coordinationCall switch apply.
            return this.hasCoordination(purchaserCompanyModel.getGroupId(), purchaserCompanyModel.getCompanyId(),
                    sellerCompanyModel.getGroupId(), sellerCompanyModel.getCompanyId());
        } catch (Exception e) {
            // Any exception during the lookups or the delegated call yields false.
            logger.error("获取是否协同关系异常,purchaserTaxNo:{},sellerTaxNo:{},异常原因:{}", purchaserTaxNo, sellerTaxNo, e);
            return false;
        }
    }

    /**
     * 获取是否协同
     *
     * @param purchaserGroupId
     * @param purchaserCompanyId
     * @param sellerGroupId
     * @param sellerCompanyId
     * @return
     */
    public boolean hasCoordination(Long purchaserGroupId, Long purchaserCompanyId,
                                   Long sellerGroupId, Long sellerCompanyId) {
        Boolean hasCoordination = Boolean.FALSE;
        // The key joins the four ids in purchaser-then-seller order with no separators, so
        // swapping purchaser and seller gives a different key.
        String cacheKey = new StringBuilder("hasCoordination").append(purchaserGroupId).append(
                purchaserCompanyId).append(sellerGroupId).append(sellerCompanyId).toString();
        //判断是否存在缓存
        hasCoordination = (Boolean) PimCacheUtil.get(cacheKey);
        if (hasCoordination != null) {
            return hasCoordination;
        }
        try {
            // Only coordinationCall equal to 2 takes this branch; it returns from inside the
            // branch, so the bss call further down never runs for that value.
            if ( 2 == coordinationCall.intValue() ) {
                //协同产品线获取协同接口
                MsGetCoordinationAndRuleListRequest coordinationAndRuleListRequest = new MsGetCoordinationAndRuleListRequest();
                coordinationAndRuleListRequest.setSellerCompanyId(sellerCompanyId);
                coordinationAndRuleListRequest.setSellerTenantId(sellerGroupId);
                coordinationAndRuleListRequest.setPurchaserCompanyId(purchaserCompanyId);
                coordinationAndRuleListRequest.setPurchaserTenantId(purchaserGroupId);
                // Rules are not requested; only whether any coordination entry exists matters
                // here.
                coordinationAndRuleListRequest.setReturnRule(false);

                logger.info("coordinationAndRuleList协同产品线获取协同关系入参:{}", coordinationAndRuleListRequest);

                MsGetCoordinationAndRuleListResponse coordinationAndRuleList = bsCoordinationClient.getCoordinationAndRuleList(coordinationAndRuleListRequest);
                logger.info("coordinationAndRuleList协同产品线获取协同关系反馈:{}", coordinationAndRuleList);

                //判断是否请求失败或无数据情况
                if (null == coordinationAndRuleList || null == coordinationAndRuleList.getResult()
                    || CollectionUtils.isEmpty(coordinationAndRuleList.getResult())) {
                    hasCoordination = Boolean.FALSE;
                    PimCacheUtil.put(cacheKey, hasCoordination);
                    return hasCoordination;
                }
                hasCoordination = Boolean.TRUE;
                PimCacheUtil.put(cacheKey, hasCoordination);
                return hasCoordination;
            }


            // Path used for every coordinationCall value other than 2; it sends the fixed
            // coordination type "CG" and a fresh run id.
            GetCoordinationInfoRequest coordinationInfoRequest = new GetCoordinationInfoRequest();
            coordinationInfoRequest.setAppid(PIM_SERVICE_NAME);
            coordinationInfoRequest.setPurchaserGroupId(purchaserGroupId);
            coordinationInfoRequest.setPurchaserCompanyId(purchaserCompanyId);
            coordinationInfoRequest.setSellerGroupId(sellerGroupId);
            coordinationInfoRequest.setSellerCompanyId(sellerCompanyId);
            coordinationInfoRequest.setRid(String.valueOf(idGenerator.nextId()));
            coordinationInfoRequest.setCoordinationType("CG");
            //组装用户信息
            UserInfo userInfo = new UserInfo();
            // On this path the holder is set to the purchaser's group id before the call.
            userInfo.setGroupId(purchaserGroupId);
            userInfoHolder.put(userInfo);
            logger.info("协同组装上下文，userInfo:{}", userInfoHolder.get());
            GetCoordinationInfoResponse coordinationInfoResponse = bssCoordinationClient.getCoordinationInfo(coordinationInfoRequest);
            // Null, non-OK or empty results cache FALSE, so a failed call is remembered the same
            // way as a real negative.
            if (coordinationInfoResponse == null || !Response.OK.equals(coordinationInfoResponse.getCode())
                    || coordinationInfoResponse.getResult() == null) {
                hasCoordination = Boolean.FALSE;
                PimCacheUtil.put(cacheKey, hasCoordination);
                return hasCoordination;
            }
            Integer status = coordinationInfoResponse.getResult().getStatus();
            // Only a status of exactly 1 means coordinated, for example status 1 caches TRUE and
            // status 0 caches FALSE.
            hasCoordination = (status == 1);

            PimCacheUtil.put(cacheKey, hasCoordination);
            return hasCoordination;
        } catch (Exception e) {
            logger.error("获取购销协同关系异常:{},purchaserGroupId:{},purchaserCompanyId:{},sellerGroupId{},sellerCompanyId:{}",
                    e, purchaserGroupId, purchaserCompanyId, sellerGroupId, sellerCompanyId);
            return hasCoordination;
        }
    }

    /**
     * 获取销方客商组织ID
     *
     * @param purchaserGroupId
     * @param sellerTaxNo
     * @return
     */
    public Long getSellerSupplierOrgId(Long purchaserGroupId, String sellerTaxNo) {
        logger.info("获取销方客商组织ID--执行开始，purchaserGroupId[{}]，sellerTaxNo[{}]", purchaserGroupId, sellerTaxNo);
        // The key appends the purchaser group id and seller tax number directly.
        String cacheKey = new StringBuilder("getSellerSupplierOrgId").append(purchaserGroupId).append(sellerTaxNo).toString();
        // Read without checking isOpenCache; a cached 0 is returned too, because only null counts
        // as a miss.
        Long sellerSupplierOrgId = (Long) PimCacheUtil.get(cacheKey);
        if (sellerSupplierOrgId != null) {
            return sellerSupplierOrgId;
        }
        // Zero is the value returned and cached whenever no supplier record is found.
        sellerSupplierOrgId = 0L;
        MsListCasRequest listCasRequest = new MsListCasRequest();
        // Asks for page 1 with page size 1, so at most one record is fetched and only the first
        // match is used; the type and operator values are fixed.
        listCasRequest.setCasType(2);
        listCasRequest.setGroupid(purchaserGroupId);
        listCasRequest.setParam(sellerTaxNo);
        listCasRequest.setCurrentPage(1);
        listCasRequest.setPageSize(1);
        listCasRequest.setOperatorId(0L);
        // No exception handling here, so a failing client call propagates to the caller and
        // nothing is cached.
        MsListCasResult listCasResult = casmIndexClient.listCas(listCasRequest);
        // A null result and an empty record list both cache and return 0.
        if (listCasResult == null || listCasResult.getResult() == null) {
            logger.info("获取销方客商组织ID--获取客商组织ID失败，purchaserGroupId[{}]，sellerTaxNo[{}]", purchaserGroupId, sellerTaxNo);
            //放入缓存
            PimCacheUtil.put(cacheKey, sellerSupplierOrgId);
            return sellerSupplierOrgId;
        }
        List<MsCasInfo> casInfoList = listCasResult.getResult().getCasInfos();
        if (CollectionUtils.isEmpty(casInfoList)) {
            logger.info("获取销方客商组织ID--获取客商组织ID为空，purchaserGroupId[{}]，sellerTaxNo[{}]", purchaserGroupId, sellerTaxNo);
            //放入缓存
            PimCacheUtil.put(cacheKey, sellerSupplierOrgId);
            return sellerSupplierOrgId;
        }
        MsCasInfo casInfo = casInfoList.get(0);
        // A record without an id also yields 0, which is cached like any other outcome.
        sellerSupplierOrgId = casInfo.getId() == null ? 0L : casInfo.getId();
        //放入缓存
        PimCacheUtil.put(cacheKey, sellerSupplierOrgId);
        return sellerSupplierOrgId;
    }


    /**
     * 获取销方客商供应商号
     * @param purchaserGroupId
     * @param sellerTaxNo
     * @return
     */
    public String getSellerNo(Long purchaserGroupId, String sellerTaxNo) {
        logger.info("获取销方客商编号--执行开始，purchaserGroupId[{}]，sellerTaxNo[{}]", purchaserGroupId, sellerTaxNo);
        // Empty string is the result when nothing is found, when the first record has no
        // identifier numbers, or when its only number is null.
        String sellerNo = StringUtils.EMPTY;
        MsListCasDetailsRequest listCasDetailsRequest = new MsListCasDetailsRequest();
        listCasDetailsRequest.setTaxNo(sellerTaxNo);
        listCasDetailsRequest.setGroupid(purchaserGroupId);
        // Neither cached nor wrapped in a try, so client exceptions reach the caller.
        MsListCasDetailsResult listCasDetailsResult = casmIndexClient.listCasDetails(listCasDetailsRequest);
        if (listCasDetailsResult == null || CollectionUtils.isEmpty(listCasDetailsResult.getResult())) {
            logger.info("获取销方客商编号--获取客商编号失败，purchaserGroupId[{}]，sellerTaxNo[{}]", purchaserGroupId, sellerTaxNo);
            return sellerNo;
        }
        List<MsCasDetails> casDetailsList = listCasDetailsResult.getResult();
        // Only the first supplier record is examined, and its identifier list is read without a
        // null check.
        List<MsCasIdentifierNo> casIdentifierNos = casDetailsList.get(0).getCasIdentifierNos();
        // Several identifier numbers collapse to the seller tax number plus "_N", for example
        // "ABC123" with two numbers gives "ABC123_N"; no identifier number is chosen in that case.
        if (casIdentifierNos.size() > 1) {
            sellerNo = sellerTaxNo + "_N";
        } else if (casIdentifierNos.size() == 1) {
            // With exactly one identifier, its number is used, a null number becoming the empty
            // string before the character strip.
            sellerNo = casIdentifierNos.get(0).getIdentifierNo() == null ?
                    StringUtils.EMPTY : casIdentifierNos.get(0).getIdentifierNo();
            //去除特殊字符
            sellerNo = PimCommonService.deleteChar(sellerNo,
                    "[`~!@#$%^&*()+=|{}':;,\\[\\].<>/?\uff01\uffe5\u2026\uff08\uff09\u2014\u3010\u3011\u2018\uff1b\uff1a\u201d\u201c\u2019\u3002\uff0c\"\u3001\uff1f ]");
        }
        logger.info("获取销方客商编号--获取客商编号成功，sellerNo[{}]", sellerNo);
        return sellerNo;
    }


    /**
     * 批量发送验真请求
     *
     * @param invoiceMainEntityList
     * @param msPimInvoiceVerifyRequest
     */
    @Async
    public void batchSendVerify(List<PimInvoiceMainEntity> invoiceMainEntityList,
                                MsPimInvoiceVerifyRequest msPimInvoiceVerifyRequest,
                                Map<Long, String> verifyFailMap) {

        // Runs through Spring's @Async proxy, so when called from another bean the caller returns
        // before any invoice is sent. verifyFailMap is filled by verifyResultHandle for each
        // invoice and read afterwards by verifyFailSendNotice, and invoices are processed one
        // after another in list order.
        Long sendUserId = msPimInvoiceVerifyRequest.getVeriUserId();
        Long sendUserGroupId = msPimInvoiceVerifyRequest.getUserGroupId();
        invoiceMainEntityList.stream().forEach(invoiceEntity -> {
            //校验码只判断后6位数
            String verifyCheckCode = invoiceEntity.getCheckCode();
            // Check codes of six or more characters are cut to their last six, for example a
            // 20-character code ending in "123456" is sent as "123456"; blank or shorter codes are
            // sent unchanged.
            if (StringUtils.isNotBlank(verifyCheckCode) && verifyCheckCode.length() >= 6) {
                verifyCheckCode = verifyCheckCode.substring(verifyCheckCode.length() - 6);
            }
            // The verify origin is fixed at 7, and the operator id falls back to 7 when the
            // request's user id is null or not positive, for example 0 becomes 7 while 15 stays
            // 15.
            MsVerifyRequest verifyRequest = new MsVerifyRequest()
                    .amountWithoutTax(invoiceEntity.getAmountWithoutTax())
                    .checkCode(verifyCheckCode)
                    .paperDrewDate(invoiceEntity.getPaperDrewDate())
                    .invoiceCode(invoiceEntity.getInvoiceCode())
                    .invoiceNo(invoiceEntity.getInvoiceNo()).verifyOrig(7)
                    .purchaserTaxNo(invoiceEntity.getPurchaserTaxNo())
                    .groupId(sendUserGroupId)
                    .operatorId(null == sendUserId || sendUserId.compareTo(0L) <= 0 ? 7L : sendUserId);
            Response response = null;
            // A throwing upload is only logged; the response stays null and the invoice is then
            // handled as a failure instead of stopping the loop.
            try {
                logger.info("发送验真请求--执行开始，verifyRequest：{}", verifyRequest);
                response = verifyClient.upload(verifyRequest);
                logger.info("发送验真请求--执行结果，response：{}", response);
            } catch (Exception e) {
                logger.error("发送查验异常, {}", e);
            }
            PimVerifyResult verifyResult = new PimVerifyResult();
            verifyResult.setInvoiceId(invoiceEntity.getId());
            // Code and message are copied from any non-null response, so a rejection keeps the
            // remote message even though the code is overwritten below.
            if (null != response) {
                verifyResult.setCode(response.getCode());
                verifyResult.setMessage(response.getMessage());
            }
            // On success the verify id is set only when the result is a Long; any other result
            // type leaves the id unset while the code stays OK.
            if (response != null && Response.OK.equals(response.getCode())) {
                Object result = response.getResult();
                if (result instanceof Long) {
                    //发票验真id
                    verifyResult.setVerifyId((Long) result);
                }
            } else {
                // Every outcome other than a non-null OK response, including an exception, is
                // reported with Response.Fail.
                verifyResult.setCode(Response.Fail);
            }
            // Each invoice is handed over right after its own upload, together with the shared
            // failure map and the original request.
            pimVerifyService.verifyResultHandle(verifyResult, invoiceEntity, verifyFailMap, msPimInvoiceVerifyRequest);
        });
        //发送验真失败通知
        pimVerifyService.verifyFailSendNotice(verifyFailMap, msPimInvoiceVerifyRequest);
    }


    /**
     * 获取发票验真状态
     *
     * @param verifyIdList
     * @return
     */
    public List<MsInvoiceVerifyStatus> getVerifyResult(List<Long> verifyIdList) {
        logger.info("查询验真状态--执行开始，verifyIdList[{}]", verifyIdList);
        // The delete-verify request type carries the id list for this status query; the operator
        // id is fixed at 7.
        MsDelVerifyRequest verifyRequest = new MsDelVerifyRequest();
        verifyRequest.setInvoiceIds(verifyIdList);
        verifyRequest.setOperatorId(7L);
        // No exception handling, so a failing client call propagates to the caller.
        MsInvoiceVerifyStatusResult statusResult = verifyClient.getVerifyStatus(verifyRequest);
        logger.info("查询验真状态--执行结束，statusResult：{}", statusResult);
        if (statusResult == null) {
            return null;
        }
        // Any code other than 1, or a null or empty result, yields null rather than an empty list,
        // so callers must check for null.
        if (statusResult.getCode() != 1 || CollectionUtils.isEmpty(statusResult.getResult())) {
            return null;
        }
        return statusResult.getResult();
    }


    /**
     * 获取验真发票对比信息
     *
     * @param invoiceCode
     * @param invoiceNo
     * @return
     */
    public MsPimInvoiceCompareInfoRow getVerifyCompareInfo(String invoiceCode, String invoiceNo) {
        // Reads the nine-element data held by the verify service for one invoice code and number;
        // null means not found or failed.
        try {
            logger.info("查询验真发票九要素信息执行开始，invoiceCode[{}]，invoiceNo[{}]", invoiceCode, invoiceNo);
            MsGetVryNineEleRequest eleRequest = new MsGetVryNineEleRequest();
            eleRequest.setInvoiceCode(invoiceCode);
            eleRequest.setInvoiceNo(invoiceNo);
            MsVryNineEleResult eleResult = verifyClient.getInvoiceNineEle(eleRequest);
            if (eleResult == null || !Response.OK.equals(eleResult.getCode())
                    || eleResult.getResult() == null) {
                logger.info("查询验真发票九要素信息获取失败，invoiceCode[{}]，invoiceNo[{}]", invoiceCode, invoiceNo);
                return null;
            }
            MsPimInvoiceCompareInfoRow compareInfoRow = new MsPimInvoiceCompareInfoRow();
            // Fields are copied by PimBeanUtil into a new comparison row, so fields the source
            // lacks stay unset.
            PimBeanUtil.copyProperties(eleResult.getResult(), compareInfoRow);
            return compareInfoRow;
        } catch (Exception e) {
            logger.error("查询验真发票九要素信息异常:{}，invoiceCode:{}，invoiceNo:{}", e, invoiceCode, invoiceNo);
            return null;
        }
    }


    /**
     * 获取认证发票对比信息
     *
     * @param invoiceCode
     * @param invoiceNo
     * @return
     */
    public MsPimInvoiceCompareInfoRow getAuthCompareInfo(String invoiceCode, String invoiceNo) {
        // Same flow as the verify comparison but reading the tax-bureau ledger data through the
        // auth client.
        try {
            logger.info("查询国税底账发票九要素信息--执行开始，invoiceCode[{}]，invoiceNo[{}]", invoiceCode, invoiceNo);
            MsInvoiceElementRequest elementRequest = new MsInvoiceElementRequest();
            elementRequest.setInvoiceCode(invoiceCode);
            elementRequest.setInvoiceNo(invoiceNo);
            MsInvoiceElementResponse elementResponse = authOpenClient.getInvoiceElement(elementRequest);
            // Null, non-OK or empty responses return null, as does any exception in the catch
            // below.
            if (elementResponse == null || !Response.OK.equals(elementResponse.getCode())
                    || elementResponse.getResult() == null) {
                logger.info("查询国税底账发票九要素信息--获取失败，invoiceCode[{}]，invoiceNo[{}]", invoiceCode, invoiceNo);
                return null;
            }
            MsPimInvoiceCompareInfoRow compareInfoRow = new MsPimInvoiceCompareInfoRow();
            PimBeanUtil.copyProperties(elementResponse.getResult(), compareInfoRow);
            return compareInfoRow;
        } catch (Exception e) {
            logger.error("查询国税底账发票九要素信息异常:{}，invoiceCode:{}，invoiceNo:{}", e, invoiceCode, invoiceNo);
            return null;
        }
    }


    /**
     * 获取影像识别发票对比信息
     *
     * @param invoiceCode
     * @param invoiceNo
     * @return
     */
    public MsPimInvoiceCompareInfoRow getRecognizeCompareInfo(String invoiceCode, String invoiceNo) {
        // Same flow again, this time sourcing the row from the recognition file service.
        try {
            logger.info("查询影像识别发票九要素信息执行开始，invoiceCode[{}]，invoiceNo[{}]", invoiceCode, invoiceNo);
            MsFindPimInvoiceFileRequest fileRequest = new MsFindPimInvoiceFileRequest();
            fileRequest.setInvoiceCode(invoiceCode);
            fileRequest.setInvoiceNo(invoiceNo);
            MsRecResponse<MsRecogPimInvoiceFileInfo> recResponse = recFileClient.findPimInvoiceFile(fileRequest);
            if (recResponse == null || !Response.OK.equals(recResponse.getCode()) || recResponse.getResult() == null) {
                logger.info("查询影像识别发票九要素信息获取失败，invoiceCode[{}]，invoiceNo[{}]", invoiceCode, invoiceNo);
                return null;
            }
            MsPimInvoiceCompareInfoRow compareInfoRow = new MsPimInvoiceCompareInfoRow();
            PimBeanUtil.copyProperties(recResponse.getResult(), compareInfoRow);
            logger.info("查询影像识别发票九要素信息获取成功，compareInfoRow：{}", compareInfoRow);
            return compareInfoRow;
        } catch (Exception e) {
            logger.error("查询影像识别发票九要素信息异常:{}，invoiceCode:{}，invoiceNo:{}", e, invoiceCode, invoiceNo);
            return null;
        }
    }


    /**
     * 获取销项发票对比信息
     * @param invoiceCode
     * @param invoiceNo
     * @return
     */
    public MsPimInvoiceCompareInfoRow getSellerCompareInfo(String invoiceCode, String invoiceNo) {
        try {
            logger.info("获取销项发票九要素信息,执行开始，invoiceCode[{}]，invoiceNo[{}]", invoiceCode, invoiceNo);
            MsQueryInvoiceRequest invoiceRequest = new MsQueryInvoiceRequest();
            invoiceRequest.setInvoiceCode(invoiceCode);
            invoiceRequest.setInvoiceNo(invoiceNo);
            // The seller invoice arrives as a raw map, so each field below is read by key and
            // converted by hand.
            Response<Map<String, Object>> sellerResponse = sellerInvoiceClient.getSellerInvoice(invoiceRequest);
            if (sellerResponse == null || !Response.OK.equals(sellerResponse.getCode()) || sellerResponse.getResult() == null) {
                logger.info("获取销项发票九要素信息--获取失败，invoiceCode[{}]，invoiceNo[{}]", invoiceCode, invoiceNo);
                return null;
            }
            MsPimInvoiceCompareInfoRow compareInfoRow = new MsPimInvoiceCompareInfoRow();
            Map<String, Object> sellerInvoiceInfo = sellerResponse.getResult();
            // String.valueOf turns a missing key into the text "null" rather than a null field,
            // for example an absent checkCode is stored as "null".
            compareInfoRow.setAmountWithoutTax(String.valueOf(sellerInvoiceInfo.get("amountWithoutTax")));
            compareInfoRow.setAmountWithTax(String.valueOf(sellerInvoiceInfo.get("amountWithTax")));
            compareInfoRow.setCheckCode(String.valueOf(sellerInvoiceInfo.get("checkCode")));
            compareInfoRow.setCipherText(String.valueOf(sellerInvoiceInfo.get("cipherText")));

            // The map key is "paperDrawDate", holding epoch milliseconds, which are formatted
            // through DateUtils.toDateStr8. A missing key makes the Date constructor unbox null
            // and throw, and the catch then returns null for the whole row.
            Long drewDateLong = (Long) sellerInvoiceInfo.get("paperDrawDate");
            compareInfoRow.setPaperDrewDate(DateUtils.toDateStr8(new Date(drewDateLong)));

            compareInfoRow.setMachineCode(String.valueOf(sellerInvoiceInfo.get("machineCode")));
            compareInfoRow.setPurchaserTaxNo(String.valueOf(sellerInvoiceInfo.get("purchaserTaxNo")));
            compareInfoRow.setSellerTaxNo(String.valueOf(sellerInvoiceInfo.get("sellerTaxNo")));
            compareInfoRow.setTaxAmount(String.valueOf(sellerInvoiceInfo.get("taxAmount")));

            //销项状态转换：1转为1，0转为2，其余为0
            Integer status = (Integer) sellerInvoiceInfo.get("status");
            if (status == 1) {
                compareInfoRow.setStatus(1);
            } else if (status == 0) {
                compareInfoRow.setStatus(2);
            } else {
                compareInfoRow.setStatus(0);
            }
            return compareInfoRow;
        } catch (Exception e) {
            logger.error("获取销项发票九要素信息异常:{}，invoiceCode:{}，invoiceNo:{}", e, invoiceCode, invoiceNo);
            return null;
        }
    }

    /**
     * 发送用户消息
     * @param groupId
     * @param userId
     * @param userName
     * @param msgTitle
     * @param msgContent
     * @param msgUrl
     */
    public void sendUserMessage(Long groupId, Long userId, String userName, String msgTitle, String msgContent, String msgUrl) {
        try {
            // Failures are never reported back: the response is only logged and exceptions are
            // logged and swallowed.
            MsOperateMessageRequest messageRequest = new MsOperateMessageRequest();
            //服务名称
            messageRequest.setAppid(PIM_SERVICE_NAME);
            //操作类型
            messageRequest.setDoType(MsDoBase.DoTypeEnum.I);
            //租户id
            messageRequest.setGroupId(groupId);
            //消息类型
            messageRequest.setMessageType(1);
            //消息标题
            messageRequest.setMessageTitle(msgTitle);
            //消息内容
            messageRequest.setMessageContent(msgContent);
            //消息地址
            messageRequest.setMessageUrl(msgUrl);
            //用户id
            messageRequest.setUserId(userId);
            // The operator id mirrors the user id as text, so a null userId becomes the string
            // "null".
            messageRequest.setOperaterid(String.valueOf(userId));
            //操作人
            messageRequest.setOperater(userName);
            //任务编号
            messageRequest.setRid(String.valueOf(idGenerator.nextId()));
            logger.info("发送用户消息--请求信息：{}", messageRequest);
            MsOperateMessageResponse messageResponse = noticeMessageClient.operateMessage(messageRequest);
            logger.info("发送用户消息--回复信息：{}", messageResponse);
        } catch (Exception e) {
            logger.error("发送用户消息--异常：msgUrl[{}]",msgUrl, e);
        }
    }


    /**
     * 发送协同发票信息至销项方
     *
     * @param invoiceStateResult
     * @return
     */
    public boolean sendInvoiceToSeller(PimCooperateBean invoiceStateResult) {
        try {
            // Serialized with fastjson and sent under the name "updateInvoiceStateInfoQueue"; true
            // only means the publish call returned without throwing.
            String sendMsg = JSON.toJSONString(invoiceStateResult);
            logger.info("协同给销项的发票信息报文：{}", sendMsg);
            rabbitmqService.sendByTopicExchange("updateInvoiceStateInfoQueue", sendMsg);
            return true;
        } catch (Exception e) {
            logger.error("协同给销项的发票信息异常", e);
            return false;
        }
    }


    /**
     * 发送请求至协同
     *
     * @param pimCooperateBean
     * @return
     */
    public boolean sendInvoiceToCooperate(PimCooperateBean pimCooperateBean) {
        try {
            // The logical name is passed through AwsHelper.buildQueueName before sending, so the
            // actual SQS queue name comes from that helper.
            String queueName = "phx-ant-invoice-status-sync";
            // Message attributes carry the purchaser and seller tax numbers and the invoice number
            // and code alongside the JSON body.
            Map<String, String> sqsProperties = new HashMap<String, String>();
            sqsProperties.put("purchaserTaxNo",
                    pimCooperateBean.getPurchaserTaxNo());
            sqsProperties.put("sellerTaxNo",
                    pimCooperateBean.getSellerTaxNo());
            sqsProperties.put("invoiceNo",
                    pimCooperateBean.getInvoiceNo());
            sqsProperties.put("invoiceCode",
                    pimCooperateBean.getInvoiceCode());
            String sendMsg = JSON.toJSONString(pimCooperateBean);
            logger.info("协同给协同产品线执行 SQS发送 queueName:{}  sendMsg:{}", queueName, sendMsg);
            Result result
                    = sqsService.sendStrMsg(AwsHelper.buildQueueName(queueName),
                    sendMsg, sqsProperties);
            // Success depends only on Result.isSuc; a false result or any exception gives false.
            if (result.isSuc()) {
                logger.info("协同给协同产品线发送SQS成功！queueName:{}", queueName);
                return true;
            }
            logger.info("协同给协同产品线发送SQS失败！queueName:{} failMessage:{}", queueName, result.getMessage());
            return false;
        } catch (Exception e) {
            logger.error("协同给协同产品线的发票信息异常:{}", e);
            return false;
        }

    }



    /**
     * 获取验真明细信息
     * @param verifyInvoiceId
     * @param invoiceType
     * @return
     */
    public List<MsPimInvoiceSyncDetail> getVerifyDetails(Long verifyInvoiceId, String invoiceType) {

        // Starts empty and is returned after an exception, including any rows added before the
        // exception, whereas failed or empty responses return null instead.
        List<MsPimInvoiceSyncDetail> syncDetailList = new ArrayList<>();

        try {
            logger.info("获取验真模块明细信息--执行开始，verifyInvoiceId[{}]", verifyInvoiceId);
            MsGetVryDetailsRequest detailsRequest = new MsGetVryDetailsRequest();
            detailsRequest.setInvoiceId(verifyInvoiceId);
            detailsRequest.setInvoiceType(invoiceType);
            // Operator id is fixed at 7, as in the other verify-service calls.
            detailsRequest.setOperatorId(7L);
            logger.info("获取验真模块明细信息--请求报文：{}", detailsRequest);
            MsInvoiceDetailsResult detailsResult = verifyClient.getDetailsVerifyInvoice(detailsRequest);
            logger.info("获取验真模块明细信息--返回报文：{}", JSON.toJSONString(detailsResult));
            // Null response, non-OK code, null result or empty detail list all return null.
            if (detailsResult == null || !Response.OK.equals(detailsResult.getCode())
                    || detailsResult.getResult() == null) {
                logger.info("获取验真模块明细信息--未获取到明细信息，verifyInvoiceId[{}]", verifyInvoiceId);
                return null;
            }
            MsInvoiceDetails invoiceDetails = detailsResult.getResult();
            if (CollectionUtils.isEmpty(invoiceDetails.getInvoiceDetails())) {
                logger.info("获取验真模块明细信息--获取到明细信息列表为空，verifyInvoiceId[{}]", verifyInvoiceId);
                return null;
            }

            List<MsInvoiceDetail> invoiceDetailList = invoiceDetails.getInvoiceDetails();
            // A new row object is created for each detail line, so no values carry over between
            // lines.
            MsPimInvoiceSyncDetail syncDetail = null;
            for (MsInvoiceDetail invoiceDetail : invoiceDetailList) {
                syncDetail = new MsPimInvoiceSyncDetail();
                syncDetail.setCargoCode(invoiceDetail.getCargoCode());
                syncDetail.setCargoName(invoiceDetail.getCargoName());
                syncDetail.setItemSpec(invoiceDetail.getItemSpec());
                syncDetail.setQuantityUnit(invoiceDetail.getQuantityUnit());
                syncDetail.setQuantity(invoiceDetail.getQuantity());
                syncDetail.setTaxRate(invoiceDetail.getTaxRate());
                syncDetail.setUnitPrice(invoiceDetail.getUnitPrice());
                syncDetail.setTaxAmount(invoiceDetail.getTaxAmount());
                //含税金额
                syncDetail.setAmountWithTax(invoiceDetail.getAmountWithTax());
                //不含税金额
                syncDetail.setAmountWithoutTax(invoiceDetail.getAmountWithoutTax());
                // These discount, tax-item, ERP-number, preferential and pricing fields are always
                // set to the empty string because the detail lines supply no value for them.
                syncDetail.setDiscountTax(StringUtils.EMPTY);
                syncDetail.setDiscountWithTax(StringUtils.EMPTY);
                syncDetail.setDiscountRate(StringUtils.EMPTY);
                syncDetail.setTaxItem(StringUtils.EMPTY);
                syncDetail.setGoodsNoVer(invoiceDetail.getGoodsNoVer());
                syncDetail.setGoodsTaxNo(invoiceDetail.getGoodsTaxNo());
                syncDetail.setGoodsErpNo(StringUtils.EMPTY);

                syncDetail.setPlateNumber(invoiceDetail.getPlateNumber());
                syncDetail.setVehicleType(invoiceDetail.getVehicleType());
                syncDetail.setTollStartDate(invoiceDetail.getTollStartDate());
                syncDetail.setTollEndDate(invoiceDetail.getTollEndDate());
                syncDetail.setTaxPreFlag(StringUtils.EMPTY);
                syncDetail.setTaxPreContent(StringUtils.EMPTY);

                //优惠税率类型：由验真零税率标识转换
                String zeroTax = invoiceDetail.getZeroTax();
                if (StringUtils.isBlank(zeroTax)) {
                    syncDetail.setTaxRateType(0);
                } else if ("0".equals(zeroTax)) {
                    syncDetail.setTaxRateType(1);
                } else if ("1".equals(zeroTax)) {
                    syncDetail.setTaxRateType(2);
                } else if ("2".equals(zeroTax)) {
                    syncDetail.setTaxRateType(3);
                } else if ("3".equals(zeroTax)) {
                    syncDetail.setTaxRateType(4);
                }
                syncDetail.setTaxDedunction(StringUtils.EMPTY);
                syncDetail.setDiscountFlag(StringUtils.EMPTY);
                syncDetail.setPriceMethod(StringUtils.EMPTY);
                syncDetailList.add(syncDetail);
            }
        } catch (Exception e) {
            logger.error("获取验真模块明细信息--异常，verifyInvoiceId[{}]", verifyInvoiceId, e);
        }

        return syncDetailList;
    }
    /**
     * @Description 调用新黑名单接口  status：true为命中，status:false为未命中
     **/
    public List<String> checkBlackList(Long purchaserGroupId,Long purchaserOrgId,String sellerTaxNo){
        // A hit returns ["true", remark of the first entry]; every other outcome, including
        // exceptions, returns the single-element list ["false"].
        List<String> result=new ArrayList<>();
        try{
            MsBlackByKeyWordRequest request=new MsBlackByKeyWordRequest();
            request.setTenantId(purchaserGroupId);
            // The org list holds the purchaser group id, the purchaser org id and, when one is
            // found, the tenant's root org id, in that order.
            List<Long> orgIdList= new ArrayList<>();
            orgIdList.add(purchaserGroupId);
            orgIdList.add(purchaserOrgId);
            Long tenantOrgId = getTenantOrgId(purchaserGroupId);
            if(null!=tenantOrgId){
                orgIdList.add(tenantOrgId);
            }
            // The only keyword searched is the seller tax number.
            request.setKeyWords(Arrays.asList(sellerTaxNo));
            request.setSysOrgIds(orgIdList);
            logger.info("开始调用新黑名单接口, request:{}", JsonUtils.writeObjectToJson(request));
            MsBlackListResponse response=newBlackClient.getBlackListByKeyWord(request);
            logger.info("结束调用新黑名单接口, response:{}", JsonUtils.writeObjectToJson(response));
            // A non-success code or a null result is logged and falls through to the "false"
            // answer below.
            if(!ResultCode.SUCCESS.code().equals(response.getCode()) || null==response.getResult()){
                logger.info("调用新黑名单方法失败！");
            }else{
                String msg= JsonUtils.writeObjectToJson(response.getResult());
                // The result is serialized back to JSON and treated as a hit only when the text is
                // neither empty nor "[]"; it is then parsed into beans and the first bean's remark
                // is returned.
                if(!CommonUtils.isEmpty(msg)&&!msg.equals("[]")){
                    List<BlackListResponseBean> blackListResponseBeanList = JsonUtils.writeJsonToListObject(msg,BlackListResponseBean.class);
                    result.add("true");
                    result.add(blackListResponseBeanList.get(0).getBlackRemark());
                    return result;
                }
            }
        }catch (Exception e){
            logger.error("调用新黑名单异常,{}",e);
        }
        // A new list is built so that "false" is its only element.
        result = new ArrayList<>();
        result.add("false");
        return result;
    }

    /**
     * Returns the first content entry of the organization search, or null when the content is
     * empty or the call throws.
     */
    private MsOrgContent getOrgId(OrgRequest orgRequest){
        try{
            MsOrgResponse response=organizationClient.getOrganization(orgRequest);
            logger.info("根据租户id获取租户组织信息，运营返回结果:{}",response);
            if(null!=response&&CollectionUtils.isNotEmpty(response.getResult().getContent())){
                return response.getResult().getContent().get(0);
            }
        }catch (Exception e){
            logger.error("获取运营用户id异常,orgRequest:{}, {}",orgRequest,e.toString());
        }
        return null;
    }

    //根据租户id和税号获取公司组织id
    public Long getCompanyOrgId(Long groupId,String taxNo){
        Long orgId=null;
        // The key separates its parts with underscores, for example groupId 5 and tax number "T1"
        // give "getCompanyOrgId_5_T1".
        String cacheKey = new StringBuilder("getCompanyOrgId_").append(groupId).append("_").append(taxNo).toString();
        if (isOpenCache.equals("true") && null != PimCacheUtil.get(cacheKey)) {
            logger.info("获取组织id(缓存)，groupId[{}], taxNo:[{}]",groupId,taxNo);
            return (Long) PimCacheUtil.get(cacheKey);
        }
        // Searches by tax number within the tenant; the cache is written only when an org entry
        // comes back, so a missing org is looked up again on every call.
        MsOrgContent orgContent=getOrgId(new OrgRequest().setTaxNum(taxNo).setTenantId(groupId));
        if(orgContent!=null){
            orgId=orgContent.getOrgId();
            PimCacheUtil.put(cacheKey,orgId);
        }
        return orgId;
    }

    //根据租户id获取租户组织id
    public Long getTenantOrgId(Long groupId){
        Long orgId=null;
        // The key holds only the group id; checkBlackList and checkSenseWord both call this
        // method, so they share its cached root org id.
        String cacheKey = new StringBuilder("getTenantOrgId_").append(groupId).toString();
        if (isOpenCache.equals("true") && null != PimCacheUtil.get(cacheKey)) {
            logger.info("获取组织id(缓存)，groupId[{}]",groupId);
            return (Long) PimCacheUtil.get(cacheKey);
        }
        // Asks for the tenant's root organization; null is returned and nothing cached when no
        // entry comes back.
        MsOrgContent orgContent=getOrgId(new OrgRequest().setRootOrg(Boolean.TRUE).setTenantId(groupId));
        if(orgContent!=null){
            orgId=orgContent.getOrgId();
            PimCacheUtil.put(cacheKey,orgId);
        }
        return orgId;
    }

    //获取单一组织信息
    public SingleOrgBean getSingleOrg(Long orgId){
        MsSingleOrgResponse singleOrgResponse=null;
        try{
            // The elapsed milliseconds of the single-org call are measured only for the log line.
            Long startTime=System.currentTimeMillis();
            singleOrgResponse=organizationClient.getSingleOrg(orgId);
            logger.info("获取单一组织信息, 结果：{}, 耗时：{}",JsonUtils.writeObjectToJson(singleOrgResponse),System.currentTimeMillis()-startTime);
        }catch (Exception e){
            logger.error("获取单一组织信息异常, orgId:{}, e:{}",orgId,e);
        }
        // Null when the call threw, returned nothing, or returned no result.
        return singleOrgResponse==null||singleOrgResponse.getResult()==null?null:singleOrgResponse.getResult();
    }
    //获取组织扩展信息
    public OrgExtension getOrgExtension(String key,Long orgId){
        // The cache key contains only the org id, not the extension key.
        String cacheKey = new StringBuilder("getOrgExtension_").append(orgId).toString();
        if (isOpenCache.equals("true") && null != PimCacheUtil.get(cacheKey)) {
            logger.info("获取组织扩展字段(缓存)，orgId[{}]",orgId);
            return (OrgExtension) PimCacheUtil.get(cacheKey);
        }
        SingleOrgBean singleOrg=getSingleOrg(orgId);
        // A missing org or an empty extension list gives null.
        if(singleOrg==null||CollectionUtils.isEmpty(singleOrg.getExtensions())){
            return null;
        }
        // Returns the first extension whose key equals the given key exactly, with case-sensitive
        // matching, or null when none matches.
        return singleOrg.getExtensions().stream().filter(r->r.getExtensionKey().equals(key)).findFirst().orElse(null);
    }

    /**
     * @return 敏感词内容字符串及敏感词等级
     * @Description 返回敏感词的内容字符串, 并且和敏感词等级
     **/
    public Tuple2<String, Integer> checkSenseWord(Long purchaserGroupId, Long purchaserOrgId, String content,
                                                  Integer sensitiveType) {
        logger.info("获取敏感词, content: {}, sensitiveType:{}", content, sensitiveType);
        // These defaults mean any failure returns an empty word string with the default level.
        String senseWord = "";
        Set<Integer> senseWordLevel = new HashSet<>();
        try {
            // Same three-part org list as checkBlackList: group id, purchaser org id and the
            // tenant root org id when found.
            List<Long> orgIdList = new ArrayList<>();
            orgIdList.add(purchaserGroupId);
            orgIdList.add(purchaserOrgId);
            Long tenantOrgId = getTenantOrgId(purchaserGroupId);
            if (null != tenantOrgId) {
                orgIdList.add(tenantOrgId);
            }
            //调用接口
            MsGetSensitiveByKeyWordRequest request = new MsGetSensitiveByKeyWordRequest();
            request.setTenantId(purchaserGroupId);
            request.setSensitiveType(sensitiveType);
            request.setKeyword(content);
            request.setSysOrgIds(orgIdList);
            logger.info("调用新敏感词方法,request:{}", JsonUtils.writeObjectToJson(request));
            MsRecordsListSearchResponse<List<MsSensitiveInfo>> response = newSenseWordClient.getSenWordListByKeyWord(request);
            logger.info("调用新敏感词方法,response:{}", JsonUtils.writeObjectToJson(response));
            //解析成字符串
            if (ResultCode.SUCCESS.code().equals(response.getCode()) && null != response.getResult()) {
                // Contents of all returned entries are joined with commas, for example entries "a"
                // and "b" give "a,b".
                senseWord = response.getResult().stream().map(MsSensitiveInfo::getSensitiveWordsContent).collect(
                        Collectors.joining(","));
                // Levels go into a set, so only which levels occurred matters, not how often.
                senseWordLevel = response.getResult().stream().map(MsSensitiveInfo::getLevel).collect(Collectors.toSet());
            }
        } catch (Exception e) {
            logger.error("调用新敏感词方法异常，{}",e);
        }
        //返回敏感词, 优先强管控等级, 其次弱管控等级, 最后默认等级
        if (senseWordLevel.contains(SenseWord.Level.FORCE_CONTROL.code())) {
            return Tuple.of(senseWord, SenseWord.Level.FORCE_CONTROL.code());
        } else if (senseWordLevel.contains(SenseWord.Level.WEAK_CONTROL.code())) {
            return Tuple.of(senseWord, SenseWord.Level.WEAK_CONTROL.code());
        }
        return Tuple.of(senseWord, SenseWord.Level.DEFAULT.code());
    }


    /**
     * 获取公司信息
     *
     * @param companyName
     * @param groupId
     * @return
     */
    public PimCompanyModel getCompanyInfoByCompanyName(String companyName, Long groupId) {
        // The key holds only the company name, without the group id.
        String cacheKey = new StringBuilder("getCompanyInfoByCompanyName").append(companyName).toString();
        if (isOpenCache.equals("true") && null != PimCacheUtil.get(cacheKey)) {
            logger.info("获取公司信息列表(缓存)，companyModel[{}]", PimCacheUtil.get(cacheKey));
            return (PimCompanyModel) PimCacheUtil.get(cacheKey);
        }

        PimCompanyModel companyModel = new PimCompanyModel();
        SearchCompanyListRequest searchCompanyListRequest = new SearchCompanyListRequest();
        searchCompanyListRequest.setAppid("ELSyncGetCompanyInfo"); //pim系统标识
        searchCompanyListRequest.rid(String.valueOf(idGenerator.nextId())); //Runid（流水）
        searchCompanyListRequest.setDataType(SearchCompanyListRequest.DataTypeEnum.COMPANYNAME);
        searchCompanyListRequest.setDataValue(companyName);
        //组装上下文参数
        UserInfo userInfo = new UserInfo();
        // The holder is set to the given group id before the search and stays set afterwards.
        userInfo.setGroupId(groupId);
        userInfoHolder.put(userInfo);
        try {
            logger.info("根据公司名称获取公司信息--请求信息，searchCompanyListRequest：{}, userInfo{}", searchCompanyListRequest, userInfoHolder.get());
            SearchCompanyListResponse searchCompanyListResponse = bssCompanyClient.searchCompanyList(searchCompanyListRequest);
            logger.info("根据公司名称获取公司信息--回复信息，searchCompanyListResponse：{}", JSON.toJSONString(searchCompanyListResponse));
            if (searchCompanyListResponse == null || !Response.OK.equals(searchCompanyListResponse.getCode())
                    || searchCompanyListResponse.getResult() == null) {
                logger.warn("获取公司信息失败，companyName[{}]", companyName);
                return null;
            }

            // The first company whose name equals the requested name exactly is copied, cached and
            // returned.
            for (CompanyModel company : searchCompanyListResponse.getResult()) {
                if (company.getCompanyName().equals(companyName)) {
                    PimBeanUtil.copyProperties(company, companyModel);
                    PimCacheUtil.put(cacheKey, companyModel);
                    return companyModel;
                }
            }
            // With no exact match an empty model is returned, not null, and nothing is cached.
            return companyModel;
        } catch (Exception e) {
            // Exceptions, including from the name comparison, are logged and give null.
            logger.error("获取公司信息列表时异常，companyName[{}]", companyName, e);
            return null;
        }
    }


    /**
     * 调用接口，使用中台的服务
     * @param ofdUrl
     * @param groupId
     * @return String
     **/
    public String transferOfdToPicture(String ofdUrl, Long groupId) {
        String invoiceImageUrl = StringUtils.EMPTY;
        try {
            // Fetches the OFD file at the URL and Base64-encodes it through FileUtil before the
            // conversion request is built.
            String ofdEncode = FileUtil.requestUrlToBase64(ofdUrl);
            String middleToken = openapiTools.queryMiddleToken();
            // The group id fills the %s in the path, for example group 88 gives
            // ".../api/cherry/88/taxware/v1/cherry/ofd/images" appended to the configured middle
            // URL.
            String url = openapiSettings.getMiddleUrl() + "/api/cherry/%s/taxware/v1/cherry/ofd/images";
            url = String.format(url, groupId);
            //设置请求头
            HttpHeaders headers = openapiTools.getHttpHeaders(middleToken);
            TransferOfdToPictureBean transferOfdToPictureBean = new TransferOfdToPictureBean();
            transferOfdToPictureBean.setOfdEncode(ofdEncode);
            HttpEntity<TransferOfdToPictureBean> httpEntity = new HttpEntity<>(transferOfdToPictureBean, headers);
            //发送并且获取数据
            TransferOfdToPictureResponse response = restTemplate.postForEntity(url, httpEntity, TransferOfdToPictureResponse.class).getBody();
            // Any code other than the success value returns the empty string; otherwise the image
            // URL from the result is returned.
            if (!TaxWareStatusEnum.RESULT_SUCCESS.value().equals(response.getCode())) {
                return invoiceImageUrl;
            }
            return response.getResult().getImageUrl();
        } catch (Exception e) {
            // Failures in download, token, request or response reading all return the empty
            // string.
            logger.error("transferOfdToPicture进行ofd文件转换成64位编码报错,{}", e.toString());
            return invoiceImageUrl;
        }
    }

    //根据租户代码获取租户id
    public Long  getTenantIdByTenantCode(String tenantCode){
        // Cache reads are gated by isOpenCache; only a found tenant id is cached.
        String cacheKey = new StringBuilder("getTenantIdByTenantCode_").append(tenantCode).toString();
        if (isOpenCache.equals("true") && null != PimCacheUtil.get(cacheKey)) {
            return (Long)PimCacheUtil.get(cacheKey);
        }
        try {
            MsTenantResponse msTenantResponse = tenantClient.listTenants(tenantCode);
            if(null != msTenantResponse.getResult() && CollectionUtils.isNotEmpty(msTenantResponse.getResult().getContent())){
                // The first tenant's id is a string parsed with Long.parseLong, so a non-numeric
                // id throws and the method falls back to zero.
                Long tenantId = Long.parseLong(msTenantResponse.getResult().getContent().get(0).getTenantId());
                PimCacheUtil.put(cacheKey, tenantId);
                return tenantId;
            }
        }catch (Exception e){
            logger.error("根据租户代码获取租户id异常,{}", e);
        }
        // Zero stands for not found or failed and is not cached, so the next call queries the
        // tenant service again.
        return PimConstants.LONG_ZERO;
    }

    /**
     * 根据单据号获取原单业务单号
     * @param billNo
     * @param salesbillId
     * @return
     */
    public List<String> getOriginBusinessNoFromSeller(String billNo, String salesbillId) {
        // Empty list is returned when the code is not 1 or the call throws.
        List<String> originalBussinessNos = new ArrayList<>();
        SourceBillNoRequest sourceBillNoRequest = new SourceBillNoRequest();
        sourceBillNoRequest.setBillNo(billNo);
        sourceBillNoRequest.setSalesbillId(salesbillId);
        try {
            logger.info("触发通用下发集成,获取原单入参:{}", JsonUtils.writeObjectToJson(sourceBillNoRequest));
            SourceBillNoResponse sourceBillNoResponse = billClient.querySourceBillNo(sourceBillNoRequest);
            logger.info("触发通用下发集成,获取原单返回结果:{}", JsonUtils.writeObjectToJson(sourceBillNoResponse));
            // With code 1 the service's list is returned as is.
            if (1 == sourceBillNoResponse.getCode()) {
                originalBussinessNos = sourceBillNoResponse.getResult();
            }
        } catch (Exception e) {
            logger.error("触发通用下发集成,获取原单接口异常:{}", e);
        }
        return originalBussinessNos;
    }

    /**
     * Maps the tax-number quota parameters and asks the quota client for limits; the result is
     * null when the call throws.
     */
    public MsFindAuthQuotaResponse getQuota(List<MsGetTaxNoQuotaReqParam> params){

        // Conversion runs outside the try, so a mapping exception reaches the caller.
        List<MsFindAuthQuotaPram> msFindAuthQuotaPrams = pimQueryMapper.toMsFindAuthQuotaPramList(params);

        MsFindAuthQuotaRequest msRequest = new MsFindAuthQuotaRequest();
        msRequest.setFindParams(msFindAuthQuotaPrams);

        MsFindAuthQuotaResponse msResponse = null;
        try{
            logger.info("获取配置限额 request: {}", msRequest);
            msResponse = purconfigAuthQuotaClient.findAuthQuota(msRequest);
            logger.info("获取配置限额 response: {}", msResponse);
        }catch (Exception e){
            logger.error("getQuota error: {}", e);
        }

        return msResponse;
    }
    /**
     * Reads the spread row whose primary key is the invoice id, with no caching and no exception
     * handling.
     */
    public PimInvoiceSpreadEntity queryInvoiceSpreadInfo(Long invoiceId) {
        return pimInvoiceSpreadDao.selectByPrimaryKey(invoiceId);

    }


}
