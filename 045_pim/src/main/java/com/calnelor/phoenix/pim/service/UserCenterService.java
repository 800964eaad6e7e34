/*
 * Looks up the organizations a user belongs to through the user-center client and returns their
 * IDs, current organizations first and then parent companies, with duplicates removed. If the
 * client call throws, the error is logged and an empty list is returned. A response whose result
 * is null also gives an empty list.
 */
package com.calnelor.phoenix.pim.service;

import cn.hutool.json.JSONUtil;

import com.google.common.collect.Lists;
import com.calnelor.phoenix.pim.client.ucenter.constract.UserClient;
import com.calnelor.phoenix.pim.client.ucenter.model.MsUserOrgInfoResponse;

import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class UserCenterService {

    private static final Logger log = LoggerFactory.getLogger(UserCenterService.class);

    @Autowired
    private UserClient userClient;

    public List<Long> getOrgIds(Long userId){
        List<Long> orgIds = Lists.newArrayList();

        MsUserOrgInfoResponse orgInfo = null;
        try {
            orgInfo = userClient.getOrgInfo(userId);
        } catch (Exception e) {
            log.error("获取组织信息异常:{}", JSONUtil.toJsonStr(e));
            // The caller gets a fresh, empty list rather than null when the lookup fails.
            return orgIds;
        }

        MsUserOrgInfoResponse.Result result = orgInfo.getResult();
        if (result == null) {
            return orgIds;
        }
        List<MsUserOrgInfoResponse.Result.OrgInfoBean> currentOrgs = result.getCurrentOrgs();

        List<MsUserOrgInfoResponse.Result.CompanyBean> parentCompanies = result.getParentCompanies();
        // Missing lists are treated as empty so that the streams below run without a null check.
        currentOrgs = Optional.ofNullable(currentOrgs).orElse(Collections.emptyList());
        parentCompanies = Optional.ofNullable(parentCompanies).orElse(Collections.emptyList());
        orgIds = currentOrgs.stream().map(x -> x.getOrgId()).collect(Collectors.toList());
        List<Long> companyOrgIds =
                parentCompanies.stream().map(x -> x.getOrgId()).collect(Collectors.toList());
        orgIds.addAll(companyOrgIds);
        // distinct keeps the first occurrence and its order: current [5, 7] plus parents [7, 9]
        // gives [5, 7, 9].
        List<Long> distinctOrgIds = orgIds.stream().distinct().collect(Collectors.toList());

        return distinctOrgIds;
    }
}
