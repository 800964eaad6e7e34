/*
 * Looks up organizations for a tax number through OrgQueryApi.orgInfo, then narrows them to one
 * tenant, and caches both results under uc_org_info. The list method turns an exception, a null
 * response or a non-success code into an empty list, and the tenant method filters that list by
 * tenantId.
 */
package com.calnelor.phoenix.pim.client.ucenter.service;

import com.alibaba.fastjson.JSON;
import com.google.common.base.Stopwatch;
import com.calnelor.phoenix.pim.client.OrgQueryApi;
import com.calnelor.phoenix.pim.client.ucenter.model.MsOrgInfoResponse;
import com.calnelor.phoenix.pim.client.ucenter.model.MsOrgInfoResponseContent;

import java.util.Collections;
import java.util.List;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.stereotype.Service;

/**
 * 查询用户中心组织信息
 */
@Service
public class UserCenterApiService {

    private static final Logger log = LoggerFactory.getLogger(UserCenterApiService.class);

    private OrgQueryApi orgQueryApi;

    public UserCenterApiService(OrgQueryApi orgQueryApi) {
        this.orgQueryApi = orgQueryApi;
    }

    /**
     * Spring evaluates #result against the Optional's content, so an empty Optional counts as null
     * and is not cached, while a found organization is cached under a key built from both
     * arguments.
     */
    @Cacheable(value = "uc_org_info", unless = "#result == null ")
    public Optional<MsOrgInfoResponseContent> getOrgInfo(long tenantId, String taxNum) {
        List<MsOrgInfoResponseContent> orgInfos  = getOrgInfo(taxNum);
        // findAny returns some element with a matching tenantId, and if several match, which one
        // comes back is not fixed.
        Optional<MsOrgInfoResponseContent> responseContent = orgInfos.stream().filter(msOrgInfoResponseContent -> msOrgInfoResponseContent.getTenantId() == tenantId).findAny();
        return responseContent;
    }

    /**
     * This method never returns null, so the unless clause never blocks caching here; an empty
     * list from a failed call is cached too, keyed by the tax number alone.
     */
    @Cacheable(value = "uc_org_info", unless = "#result == null ")
    public List<MsOrgInfoResponseContent> getOrgInfo(String purchaserTaxNum) {
        log.info("user center get orgInfo start,purchaserTaxNum:{}", purchaserTaxNum);

        List<MsOrgInfoResponseContent> result = Collections.emptyList();

        MsOrgInfoResponse orgInfoResponse = null;

        Stopwatch stopWatch = Stopwatch.createStarted();
        try {
            orgInfoResponse = orgQueryApi.orgInfo(purchaserTaxNum);
        } catch (Exception e) {
            log.error("user center get orgInfo error,purchaserTaxNum:{}", purchaserTaxNum, e);
        }
        log.info("user center get orgInfo start,purchaserTaxNum:{},cost:[{}]", purchaserTaxNum, stopWatch.toString());
        if (orgInfoResponse == null) {
            log.error("user center get orgInfo fail,response is null,purchaserTaxNum:{}", purchaserTaxNum);
            return result;
        }
        // For example, code 1 with totalElements 3 returns the three-entry content list, while
        // code 0 or totalElements 0 logs the response as JSON and returns the empty list.
        if (orgInfoResponse.getCode() == 1 && orgInfoResponse.getResult().getTotalElements() > 0) {
            log.info("user center get orgInfo success,purchaserTaxNum:{},totalElements:{}", purchaserTaxNum, orgInfoResponse.getResult().getContent().size());
            result = orgInfoResponse.getResult().getContent();
        } else {
            log.warn("user center get orgInfo fail,purchaserTaxNum:{},response:{}", purchaserTaxNum, JSON.toJSONString(orgInfoResponse));
        }
        return result;
    }

}
