package com.calnelor.janus.bridgehead.integration.service;

import com.calnelor.janus.bridgehead.integration.model.TSellerInvoiceDetail;

import java.util.List;

/**
 * 销方发票明细Service接口
 */
public interface ITSellerInvoiceDetailService {
    /**
     * 查询销方发票明细
     *
     * @param id 销方发票明细Id
     * @return 销方发票明细
     */
    public TSellerInvoiceDetail selectTSellerInvoiceDetailById(Long id);

    /**
     * 查询销方发票明细列表
     *
     * @param tSellerInvoiceDetail 销方发票明细
     * @return 销方发票明细集合
     */
    public List<TSellerInvoiceDetail> selectTSellerInvoiceDetailList(TSellerInvoiceDetail tSellerInvoiceDetail);

    /**
     * 新增销方发票明细
     *
     * @param tSellerInvoiceDetail 销方发票明细
     * @return 结果
     */
    public int insertTSellerInvoiceDetail(TSellerInvoiceDetail tSellerInvoiceDetail);

    /**
     * 修改销方发票明细
     *
     * @param tSellerInvoiceDetail 销方发票明细
     * @return 结果
     */
    public int updateTSellerInvoiceDetail(TSellerInvoiceDetail tSellerInvoiceDetail);

    /**
     * 批量删除销方发票明细
     *
     * @param ids 需要删除的销方发票明细Id
     * @return 结果
     */
    public int deleteTSellerInvoiceDetailByIds(String ids);

    /**
     * 删除销方发票明细信息
     *
     * @param id 销方发票明细Id
     * @return 结果
     */
    public int deleteTSellerInvoiceDetailById(Long id);


    /**
     * 发票查询
     *
     * @param tSellerInvoice
     * @return
     */
    public List<TSellerInvoiceDetail> selectTSellerInvoiceDetailByInvoiceVo(TSellerInvoiceDetail tSellerInvoice);

    /**
     * 根据发票删除
     *
     * @param xfInvoiceId
     * @return
     */
    public int deleteTSellerInvoiceDetailByInvoiceVo(TSellerInvoiceDetail xfInvoiceId);
}
