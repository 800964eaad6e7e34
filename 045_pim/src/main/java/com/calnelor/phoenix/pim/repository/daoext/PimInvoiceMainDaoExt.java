/*
 * MyBatis mapper for invoice-main queries beyond the plain entity mapper: filtered counts and
 * lists, lookups by invoice number within organisations and a group, aggregates shaped as summary
 * beans, a bulk hang-info update by invoice ids, and a paged detail list. Most methods take a
 * PimInvoiceMainExtExample filter; the rest name every argument with @Param so their statements
 * can refer to them by those names.
 */
package com.calnelor.phoenix.pim.repository.daoext;

import com.calnelor.phoenix.pim.bean.AuthSummaryEntity;
import com.calnelor.phoenix.pim.bean.InComplianceCountResult;
import com.calnelor.phoenix.pim.bean.PimAmtStatisticEntity;
import com.calnelor.phoenix.pim.bean.PimDetailInvoiceBean;
import com.calnelor.phoenix.pim.bean.PimInvoiceMainExtExample;
import com.calnelor.phoenix.pim.client.model.MsAuthStatusTotalInfo;
import com.calnelor.phoenix.pim.data.vo.InvoiceIdCode;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainEntity;
import com.calnelor.xplatdata.base.BaseDaoExt;

import java.math.BigDecimal;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface PimInvoiceMainDaoExt extends BaseDaoExt {
    /**
     * Takes the same filter type as selectByExample, so one example can produce both a page of
     * rows and its total.
     */
    long countByExample(PimInvoiceMainExtExample example);
    List<PimInvoiceMainEntity> selectByExample(PimInvoiceMainExtExample example);

    List<InvoiceIdCode> selectByInvoiceNos(@Param("invoiceNos") List<String> invoiceNos,
                                           @Param("orgIds") List<Long> orgIds,
                                           @Param("groupId") Long groupId);

    PimInvoiceMainEntity selectOneByExample(PimInvoiceMainExtExample example);

    /**
     * 按购方税号和认证所属期统计认证税额
     */
    BigDecimal countAuthTaxAmount(@Param("purchaserTaxNo") String purchaserTaxNo,
                                  @Param("authTaxPeriod") String authTaxPeriod);
    List<AuthSummaryEntity> authSummaryByExample(PimInvoiceMainExtExample example);

    List<MsAuthStatusTotalInfo> authStatusTotalByExample(PimInvoiceMainExtExample example);

    /**
     * A single bean is returned, so the statement must yield at most one row or MyBatis throws
     * TooManyResultsException.
     */
    PimAmtStatisticEntity amtStatisticByExample(PimInvoiceMainExtExample example);

    /**
     * 批量更新挂账信息
     */
    int updateHangInfo(@Param("hangStatus") Integer hangStatus, @Param("hangRemark") String hangRemark,
            @Param("invoiceIds") List<Long> invoiceIds);

    /**
     * 根据组织和认证状态等获取认证税号
     */
    List<String> getAuthTaxNo(@Param("orgIdList") List<Long> orgIdList,
                              @Param("authStatusList") List<Integer> authStatusList,
                              @Param("taxReformFlag") Integer taxReformFlag);

    /**
     * 按购方税号查询统计用的公司信息
     */
    List<PimInvoiceMainEntity> getStatisticCompanyInfo(@Param("purchaserTaxNos") List<String> purchaserTaxNos);

    /**
     * 分页查询发票明细
     * */
    List<PimDetailInvoiceBean> selectDetailWithoutParam(
            @Param("purchaserOrgId") List<Long> purchaserOrgId,
            @Param("status") List<Integer> status,
            @Param("sort") String sort,
            @Param("sortOrder") String sortOrder,
            @Param("offset") Integer offset,
            @Param("limit") Integer limit);

    /**
     * Takes only the org and status filters of selectDetailWithoutParam, without sort, offset or
     * limit, so it counts every match for paging.
     */
    long countDetailWithoutParam(
            @Param("purchaserOrgId") List<Long> purchaserOrgId,
            @Param("status") List<Integer> status);

    /**
     * A list result comes back empty, not null, when no rows match.
     */
    List<InComplianceCountResult> countInComplianceTab(PimInvoiceMainExtExample example);
}
