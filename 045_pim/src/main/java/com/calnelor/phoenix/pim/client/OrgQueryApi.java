/*
 * Declares a Feign client with two GET lookups of status=1 organizations by tax number: getOrgInfo
 * caps rows at 2000 and maps to OrgResponse, while orgInfo adds a caller-name header and maps to
 * MsOrgInfoResponse.
 */
package com.calnelor.phoenix.pim.client;

import com.calnelor.phoenix.pim.client.ucenter.model.MsOrgInfoResponse;
import com.calnelor.phoenix.pim.data.po.OrgResponse;

import feign.Headers;
import feign.Param;
import feign.RequestLine;

public interface OrgQueryApi {

  @RequestLine("GET /api/global/v2/orgs?status=1&row=2000&taxNum={taxNo}")
  @Headers({"Content-Type: application/json","Accept: application/json"})
  OrgResponse getOrgInfo(@Param("taxNo") String taxNo);

  /**
   * 根据税号查询组织信息
   */
  @RequestLine("GET /api/global/v2/orgs?status=1&taxNum={taxNum}")
  @Headers({"Content-type: application/json","Accept: application/json","X-Caller-AppName: purchaser-assist"})
  MsOrgInfoResponse orgInfo(@Param("taxNum") String taxNum);
}
